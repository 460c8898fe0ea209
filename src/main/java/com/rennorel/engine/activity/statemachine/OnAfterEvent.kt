/*
 * Holds two indices, a transition count and a reference time.
 */
package com.rennorel.engine.activity.statemachine

internal data class OnAfterEvent(
    val specIndex: Int,
    val onStageAfterFunIndex: Int,
    val transitionCnt: Int,
    val refTime: Long
)
