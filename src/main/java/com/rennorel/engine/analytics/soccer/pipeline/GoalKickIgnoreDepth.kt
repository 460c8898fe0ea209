/*
 * Event carrying a depth and kick distance with its timestamp; uid defaults to Event.uid().
 */
package com.rennorel.engine.analytics.soccer.pipeline

import com.rennorel.engine.event.Event

data class GoalKickIgnoreDepth(
    val depth: Float,
    val kickDistance: Float,
    override val timestamp: Double,
    override val uid: Long = Event.uid()
) : Event
