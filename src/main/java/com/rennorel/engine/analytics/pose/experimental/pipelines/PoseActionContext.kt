/*
 * Supplies per-person state for an action detector: each createState call builds a fresh
 * PoseActionPersonState from the one shared stateless definition.
 */
package com.rennorel.engine.analytics.pose.experimental.pipelines

import com.rennorel.engine.analytics.pose.PipelinePersonState
import com.rennorel.engine.analytics.pose.actions.ActionStatelessDefinition
import com.rennorel.engine.analytics.pose.posecore.Handedness

internal class PoseActionContext(private val actionDetectorDefinition: ActionStatelessDefinition) :
    PipelinePersonState<PoseActionPersonState>() {
    override fun createState(
        personId: Int,
        currentTimestamp: Double,
        handedness: Handedness,
    ): PoseActionPersonState {
        // Person id and handedness go unused here.
        return PoseActionPersonState(actionDetectorDefinition, currentTimestamp)
    }
}
