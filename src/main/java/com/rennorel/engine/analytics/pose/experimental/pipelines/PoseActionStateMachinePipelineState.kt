/*
 * Creates one PoseActionStateMachinePersonState per person from a shared
 * ActionMultiStateMachineDefinition.
 */
package com.rennorel.engine.analytics.pose.experimental.pipelines

import com.rennorel.engine.analytics.pose.PipelinePersonState
import com.rennorel.engine.analytics.pose.actions.ActionMultiStateMachineDefinition
import com.rennorel.engine.analytics.pose.posecore.Handedness

class PoseActionStateMachinePipelineState(val config: ActionMultiStateMachineDefinition) :

    PipelinePersonState<PoseActionStateMachinePersonState>() {
    override fun createState(
        personId: Int,
        currentTimestamp: Double,
        handedness: Handedness,
    ): PoseActionStateMachinePersonState {
        // Each person gets a state machine of its own, built for that person id and handedness;
        // with no landmarks yet, the previous and latest timestamps both start at the creation
        // time.
        return PoseActionStateMachinePersonState(
            config.buildStateMachine(personId, handedness),
            null,
            currentTimestamp,
            currentTimestamp
        )
    }
}
