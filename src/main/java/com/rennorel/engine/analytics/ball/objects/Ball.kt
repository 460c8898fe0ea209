package com.rennorel.engine.analytics.ball.objects

import kotlinx.serialization.Serializable

/**
 * The ball, of [diameter] meters.
 */
@Serializable
data class Ball(val diameter: Float)
