package com.rennorel.engine.analytics.ball.pipeline

/**
 * The partial parabolas of the ball's recent flight, oldest first; a slot without one is null.
 */
class PartialParabolaHistory(private val parabolas: List<ParabolaPartial?>) : Iterable<ParabolaPartial?> by parabolas
