package com.rennorel.engine.activity.statemachine

private data class OnEveryEvent(
    val specIndex: Int,
    val onStageEveryFunIndex: Int,
    val callCnt: Int,
    val transitionCnt: Int,
    val refTime: Long
)
