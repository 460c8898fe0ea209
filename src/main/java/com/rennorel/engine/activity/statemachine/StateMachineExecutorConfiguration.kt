/*
 * Holds three flags for a state machine executor: pipelines and components default on, mocked time
 * defaults off.
 */
package com.rennorel.engine.activity.statemachine

data class StateMachineExecutorConfiguration(
    val withPipelines: Boolean = true,
    val withComponents: Boolean = true,
    val mockTime: Boolean = false,
)
