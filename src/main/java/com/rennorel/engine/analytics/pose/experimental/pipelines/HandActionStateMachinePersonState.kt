/*
 * Holds one person's hand-action state machine along with that person's previous landmarks and
 * timestamps. It implements the spareable person-state contract: reset clears only the machine,
 * regenerate gives this object to a new person, and dispose releases the machine.
 */
package com.rennorel.engine.analytics.pose.experimental.pipelines

import com.rennorel.engine.analytics.pose.SpareablePersonState
import com.rennorel.engine.analytics.pose.actionStateMachine.stateMachine.ActionStateMachineRunner
import com.rennorel.engine.analytics.pose.posecore.Handedness
import com.rennorel.engine.analytics.pose.posecore.Landmarks

internal class HandActionStateMachinePersonState(
    val actionStateMachine: ActionStateMachineRunner,
    var previousLandmark: Landmarks?,
    var previousTimestamp: Double,
    override var latestTimestamp: Double,
) : SpareablePersonState {

    /**
     * previousLandmark and both timestamps are left unchanged here; only regenerate clears them.
     */
    override fun reset() {
        this.actionStateMachine.reset()
    }

    override fun regenerate(
        personId: Int,
        currentTimestamp: Double,
        handedness: Handedness,
    ) {
        this.actionStateMachine.personId = personId
        this.actionStateMachine.handedness = handedness
        // Clears the previous landmark so that nothing left from the earlier person is carried
        // over to the new one.
        this.previousLandmark = null
        this.previousTimestamp = currentTimestamp
        this.latestTimestamp = currentTimestamp
    }

    override fun dispose() {
        this.actionStateMachine.dispose()
    }
}
