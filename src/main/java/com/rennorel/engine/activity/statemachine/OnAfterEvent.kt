package com.rennorel.engine.activity.statemachine

private data class OnAfterEvent(
    val specIndex: Int,
    val onStageAfterFunIndex: Int,
    val transitionCnt: Int,
    val refTime: Long
)
