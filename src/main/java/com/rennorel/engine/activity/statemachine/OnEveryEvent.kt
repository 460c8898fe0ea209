/*
 * Holds two indices, a call count, a transition count and a reference time.
 */
package com.rennorel.engine.activity.statemachine

internal data class OnEveryEvent(
    val specIndex: Int,
    val onStageEveryFunIndex: Int,
    val callCnt: Int,
    val transitionCnt: Int,
    val refTime: Long
)
