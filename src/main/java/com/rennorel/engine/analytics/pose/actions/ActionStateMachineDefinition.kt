/*
 * Converts a two-state action definition into the general multi-state machine form. Model metadata
 * passes through unchanged, while labels and states are rebuilt. The result has an init state that
 * moves to the starting state with no required successes, and resting and active states that
 * switch into each other, emitting Started and Completed events.
 */
package com.rennorel.engine.analytics.pose.actions

import com.rennorel.engine.analytics.pose.PoseType
import com.rennorel.engine.analytics.pose.models.PoseActionStateMachineModel
import com.rennorel.engine.analytics.pose.semantic.actions.ActionStatus
import kotlinx.serialization.Serializable
import kotlin.math.max

/**
 * The stateLockCounter value is applied to both resting and active, while init always gets a lock
 * counter of zero.
 */
@Serializable
data class ActionStateMachineDefinition(
    override val modelName: String,
    override val version: String,
    override val requiredPoseType: PoseType,
    override val modelIdentifier: PoseActionStateMachineModel,
    override val labels: Map<String, Int>,
    val stateLockCounter: Int,
    val stateTransitionSafetyMargin: Int,
    val requiredConsecutiveSuccesses: Int = 0,
    val checkMirroredPose: Boolean,
    val flipStates: Boolean = false,
) : ActionStatefulDefinition() {

    fun toActionMultiStateMachineDefinition(): ActionMultiStateMachineDefinition {
        // This throws IllegalArgumentException unless the keys are exactly these three, which also
        // keeps the non-null assertions below from failing.
        require(labels.keys == setOf("resting", "active", "background"))

        // When flipped, the label indices of "resting" and "active" are swapped
        val newLabels = labels.toMutableMap().apply {
            if (flipStates) {
                // Both reads take from the original labels, not the map being changed, so the
                // second assignment still gets the old "resting" index.
                this["resting"] = labels["active"]!!
                this["active"] = labels["resting"]!!
            }
        }
        // With flipStates, init leads into "active", whose only transition emits Completed.
        val initialState = if (flipStates) "active" else "resting"

        // For example, a margin of 3 and a success count of 5 means 5 consecutive successes for
        // each switch; with the default of 0, the margin alone decides.
        val transitionThreshold = max(stateTransitionSafetyMargin, requiredConsecutiveSuccesses)
        val newStates = listOf(
            ActionStateDefinition(
                name = "init",
                stateLockCounter = 0,
                transitions = listOf(
                    ActionStateTransitionDefinition(
                        nextState = initialState,
                        checkMirroredPose = checkMirroredPose,
                        requiredConsecutiveSuccesses = 0
                    )
                ),
            ),
            ActionStateDefinition(
                name = "resting",
                stateLockCounter = stateLockCounter,
                transitions = listOf(
                    ActionStateTransitionDefinition(
                        nextState = "active",
                        checkMirroredPose = checkMirroredPose,
                        requiredConsecutiveSuccesses = transitionThreshold,
                        events = listOf(ActionStatus.Started)
                    )
                ),
            ),
            ActionStateDefinition(
                name = "active",
                stateLockCounter = stateLockCounter,
                transitions = listOf(
                    ActionStateTransitionDefinition(
                        nextState = "resting",
                        checkMirroredPose = checkMirroredPose,
                        requiredConsecutiveSuccesses = transitionThreshold,
                        events = listOf(ActionStatus.Completed)
                    )
                ),
            ),
        )

        // The machine always starts in "init"; the flip only changes where init's single
        // transition leads.
        return ActionMultiStateMachineDefinition(
            modelName = modelName,
            version = version,
            requiredPoseType = requiredPoseType,
            modelIdentifier = modelIdentifier,
            labels = newLabels,
            states = newStates,
            initialState = "init"
        )
    }
}
