package com.rennorel.engine.analytics.pose.actions

import com.rennorel.engine.analytics.pose.models.PoseActionModel
import kotlinx.serialization.Serializable

/**
 * Extends ActionDetector and specifically applies to stateless models,
 * without states and state transitions
 */
@Serializable
sealed class ActionStatelessDefinition : ActionDetectorDefinition() {
    /**
     * Whether to publish the network's input and output tensors as a debug event.
     */
    abstract val debugPublishNetworkInputOutputEvents: Boolean
    /**
     * Narrows the inherited model identifier so stateless definitions must reference a
     * PoseActionModel.
     */
    abstract override val modelIdentifier: PoseActionModel
}
