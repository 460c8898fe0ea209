/*
 * Runs a per-person action state machine over pose landmarks and turns transitions proposed by a
 * model into ActionDetection results. build creates one ModelBasedTransitionHandler per state from
 * a definition. Each update call feeds one frame to the current state's handlers and counts how
 * often the same next state is proposed in a row, alongside a frame-based lock counter. It commits
 * the transition once both thresholds are met. Counters and transition history persist across
 * calls, so frames must arrive in order; reset restores the initial state and dispose releases the
 * handlers.
 */
package com.rennorel.engine.analytics.pose.actionStateMachine.stateMachine

import com.rennorel.engine.analytics.pose.actionStateMachine.events.ActionStateChange
import com.rennorel.engine.analytics.pose.actionStateMachine.stateMachine.transition.ModelBasedTransitionHandler
import com.rennorel.engine.analytics.pose.actions.ActionMultiStateMachineDefinition
import com.rennorel.engine.analytics.pose.models.PoseActionStateMachineModel
import com.rennorel.engine.analytics.pose.posecore.Handedness
import com.rennorel.engine.analytics.pose.posecore.Landmarks
import com.rennorel.engine.analytics.pose.semantic.actions.Action
import com.rennorel.engine.analytics.pose.semantic.actions.ActionDetection
import com.rennorel.engine.analytics.pose.semantic.actions.ActionStatus
import com.rennorel.engine.logging.Logger
import com.rennorel.engine.ml.preferredRuntime

// 1. Input Action Multi State Machine definition (key)
// 2. Map to list state transition handlers (1 to N)
// 3. State updates: every transition handler of the current state is run on the input keypoints;
//    a transition is taken once the same next state was reported requiredConsecutiveSuccesses times in a row
//    and the state lock duration has passed

data class ActionStateMachineRunner(
    val modelName: String,
    val version: String,
    val modelIdentifier: PoseActionStateMachineModel,
    val initialState: String,
    var actionState: String,
    var personId: Int,
    val states: Map<String, List<ModelBasedTransitionHandler>>,
    var handedness: Handedness,
) {
    val logger = Logger("ActionStateMachineRunner")

    /**
     * Only the first action type identifier is used, and first() throws if the list is empty.
     */
    private val actionTypeIdentifier = modelIdentifier.actionTypeIdentifiers.first()

    /**
     * History of committed transitions, read only to learn whether any earlier transition exists
     * when choosing the detection status.
     */
    private val transitions: ArrayList<ActionStateChange> = arrayListOf()

    /**
     * Number of consecutive update results that proposed the same next state as
     * previousStateTransition.
     */
    private var consecutiveSuccessesCounter = 0
    private var previousStateTransition: String? = null
    /**
     * Number of update calls since the last committed transition or reset, compared against each
     * handler's stateLockDuration.
     */
    private var stateLockCounter = 0

    /**
     * Releases every handler of every state.
     */
    fun dispose() {
        states.forEach { (_, state) ->
            state.forEach { transition ->
                transition.dispose()
            }
        }
    }

    companion object {
        fun build(definition: ActionMultiStateMachineDefinition, personId: Int, handedness: Handedness): ActionStateMachineRunner {
            val inferenceRuntime = preferredRuntime(definition.modelIdentifier)
            // A non-numeric version becomes 0. Versions up to 2, including that fallback, enable
            // key-point order modification, so "2" enables it and "3" does not.
            val version = definition.version.toIntOrNull() ?: 0
            val useDeltaFeaturesAsList = version <= 2

            val states: Map<String, List<ModelBasedTransitionHandler>> =
                definition.states.associate {
                    // Each state gets a single-element handler list; if two states share a name,
                    // associate keeps the later one.
                    Pair(it.name, listOf(
                        ModelBasedTransitionHandler(
                            definition.labels,
                            it,
                            inferenceRuntime,
                            it.transitions,
                            stateLockDuration = it.stateLockCounter,
                            keyPointsToConsider = definition.modelIdentifier.keyPointsToConsider,
                            enableKeyPointOrderModification = useDeltaFeaturesAsList,
                            featureType = definition.modelIdentifier.featureType,
                            featureWindowSize = definition.modelIdentifier.transitionModelWindowSize,
                        )
                    ))
                }

            // initialState fills both the fixed reset target and the mutable current actionState.
            return ActionStateMachineRunner(
                definition.modelName,
                definition.version,
                definition.modelIdentifier,
                definition.initialState,
                definition.initialState,
                personId,
                states,
                handedness
            )
        }
    }

    fun update(landmarks: Landmarks, objectIdx: Int, timestamp: Double): ActionDetection? {
        // The lock counter advances before the state check, so frames that return early still
        // count toward the lock.
        stateLockCounter++
        if (!states.containsKey(actionState)) {
            logger.error("Unknown state $actionState")
            return null
        }

        val stateTransitionHandlers: List<ModelBasedTransitionHandler>? = states[actionState]
        if (stateTransitionHandlers == null) {
            logger.error("No transition handler for state $actionState")
        }

        stateTransitionHandlers?.let { handlers ->
            for (handler in handlers) {
                val change = handler.transition(landmarks, objectIdx)

                if (change != null) {
                    // With requiredConsecutiveSuccesses 3, proposals B, B, B give counts 1, 2, 3.
                    // A different proposal C in between restarts the count at 1.
                    if (previousStateTransition == change.nextState) {
                        consecutiveSuccessesCounter++
                    } else {
                        previousStateTransition = change.nextState
                        consecutiveSuccessesCounter = 1
                    }

                    // If the lock has not elapsed, the count keeps growing. With a lock of 5 and a
                    // requirement of 2, a state proposed every frame commits on the fifth update
                    // after the last commit.
                    if ((consecutiveSuccessesCounter >= change.requiredConsecutiveSuccesses) && (stateLockCounter >= handler.stateLockDuration)) {
                        actionState = change.nextState
                        // The last transition is read before the add, so it shows whether a
                        // transition existed before this one.
                        val lastTransitionChange: ActionStateChange? = transitions.lastOrNull()
                        val stateChange = ActionStateChange(change.currentState, change.nextState, change.score)

                        transitions.add(stateChange)

                        // Clearing the proposal makes the next proposal restart the count at 1.
                        // Zeroing the lock makes the next update see a lock count of 1.
                        previousStateTransition = null
                        stateLockCounter = 0

                        // No events on the very first transition gives None, and a Started event
                        // always wins. Completed needs an earlier transition; every other case,
                        // such as Completed on the first transition, is Ongoing.
                        val detectionType = if (change.events.isEmpty() && lastTransitionChange == null) {
                            ActionStatus.None
                        } else if (change.events.contains(ActionStatus.Started)) {
                            ActionStatus.Started
                        } else if (change.events.contains(ActionStatus.Completed) && lastTransitionChange != null) {
                            ActionStatus.Completed
                        } else {
                            ActionStatus.Ongoing
                        }

                        return ActionDetection(
                            timestamp,
                            Action(timestamp, timestamp, actionTypeIdentifier),
                            change.score,
                            personId,
                            stateChange,
                            detectionType,
                            handedness
                        )
                    }
                } else {
                    // A frame with no proposal breaks the run, so the next proposal counts from 1.
                    previousStateTransition = null
                }
            }
        }

        // Null means no handler committed a transition this frame.
        return null
    }

    /**
     * Returns the counters, history and current state to their initial values and resets every
     * handler, so the next update starts from initialState.
     */
    fun reset() {
        stateLockCounter = 0
        previousStateTransition = null
        consecutiveSuccessesCounter = 0
        transitions.clear()
        actionState = initialState
        states.forEach { (_, value) ->
            value.forEach { handler ->
                handler.reset()
            }
        }
    }
}
