/*
 * Keeps one person's action state machine runner together with the last landmarks and the
 * timestamps seen for that person.
 */
package com.rennorel.engine.analytics.pose.experimental.pipelines

import com.rennorel.engine.analytics.pose.SpareablePersonState
import com.rennorel.engine.analytics.pose.actionStateMachine.stateMachine.ActionStateMachineRunner
import com.rennorel.engine.analytics.pose.posecore.Handedness
import com.rennorel.engine.analytics.pose.posecore.Landmarks

class PoseActionStateMachinePersonState(
    val actionStateMachine: ActionStateMachineRunner,
    var previousLandmark: Landmarks?,
    var previousTimestamp: Double,
    override var latestTimestamp: Double,
) :
    SpareablePersonState {
    override fun reset() {
        actionStateMachine.reset()
    }

    /**
     * Reusing the state for another person rebinds the runner's personId and drops the old
     * landmarks so no earlier pose carries over; both timestamps restart at the current time.
     */
    override fun regenerate(personId: Int, currentTimestamp: Double, handedness: Handedness) {
        actionStateMachine.personId = personId
        previousLandmark = null
        previousTimestamp = currentTimestamp
        latestTimestamp = currentTimestamp
    }

    override fun dispose() {
        actionStateMachine.dispose()
    }
}
