/*
 * Supplies per-person matching state to PipelinePersonState by building a new
 * MultiPosePersonMatchingState in its createState override.
 */
package com.rennorel.engine.analytics.pose.matching

import com.rennorel.engine.analytics.pose.PipelinePersonState
import com.rennorel.engine.analytics.pose.posecore.Handedness

/**
 * Estado por persona para el pose matching.
 */
internal class MultiPosePipelineMatchingState : PipelinePersonState<MultiPosePersonMatchingState>() {

    override fun createState(
        personId: Int,
        currentTimestamp: Double,
        handedness: Handedness
    ): MultiPosePersonMatchingState {
        // Only the timestamp seeds the new state; personId and handedness are not used here.
        return MultiPosePersonMatchingState(currentTimestamp)
    }

}
