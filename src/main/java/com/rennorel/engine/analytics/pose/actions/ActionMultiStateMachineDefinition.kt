/*
 * Holds a serializable pose action model: its metadata, a map from label names to integers, an
 * initial state name and a list of state definitions. buildStateMachine checks that at least one
 * state name is a label key, then passes this whole definition to ActionStateMachineRunner.build
 * to make a runner for one person.
 */
package com.rennorel.engine.analytics.pose.actions

import com.rennorel.engine.analytics.pose.PoseType
import com.rennorel.engine.analytics.pose.actionStateMachine.stateMachine.ActionStateMachineRunner
import com.rennorel.engine.analytics.pose.models.PoseActionStateMachineModel
import com.rennorel.engine.analytics.pose.posecore.Handedness
import kotlinx.serialization.Serializable

@Serializable
data class ActionMultiStateMachineDefinition(
    override val modelName: String,
    override val version: String,
    override val requiredPoseType: PoseType,
    override val modelIdentifier: PoseActionStateMachineModel,
    override val labels: Map<String, Int>,
    val initialState: String,
    val states: List<ActionStateDefinition>,
) : ActionStatefulDefinition() {
    /**
     * Handedness defaults to UNKNOWN. If states is empty, any() returns false, so require throws
     * IllegalArgumentException before any runner is built.
     */
    fun buildStateMachine(
        personId: Int,
        handedness: Handedness = Handedness.UNKNOWN,
    ): ActionStateMachineRunner {
        // At least one state has to correspond to a known label
        require(states.any { labels.containsKey(it.name) })
        return ActionStateMachineRunner.build(this, personId, handedness)
    }
}
