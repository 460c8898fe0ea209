package com.rennorel.engine.analytics.pose.actions

import com.rennorel.engine.analytics.pose.models.PoseActionStateMachineModel
import kotlinx.serialization.Serializable

/**
 * Extends ActionDetector and specifically applies to stateful models with
 * labels and state transitions
 */
@Serializable
sealed class ActionStatefulDefinition : ActionDetectorDefinition() {
    /**
     * Mapping of label names to their numerical values.
     */
    abstract val labels: Map<String, Int>
    /**
     * Narrows the inherited model identifier so stateful definitions must reference a
     * state-machine model.
     */
    abstract override val modelIdentifier: PoseActionStateMachineModel
}
