/*
 * Creates fresh per-person hand-action states from one shared definition. Each new state gets its
 * own machine built for that person and handedness, starts with no previous landmark, and has both
 * timestamps set to the creation time.
 */
package com.rennorel.engine.analytics.pose.experimental.pipelines

import com.rennorel.engine.analytics.pose.PipelinePersonState
import com.rennorel.engine.analytics.pose.actions.ActionMultiStateMachineDefinition
import com.rennorel.engine.analytics.pose.posecore.Handedness

internal class HandActionStateMachinePipelineState(
    val config: ActionMultiStateMachineDefinition,
) : PipelinePersonState<HandActionStateMachinePersonState>() {
    override fun createState(
        personId: Int,
        currentTimestamp: Double,
        handedness: Handedness,
    ): HandActionStateMachinePersonState = HandActionStateMachinePersonState(
        config.buildStateMachine(personId,handedness),
        null,
        currentTimestamp,
        currentTimestamp,
    )}
