/*
 * Describes a stateless pose action model as serializable data, with network input and output
 * event publishing off unless the field is set.
 */
package com.rennorel.engine.analytics.pose.actions

import com.rennorel.engine.analytics.pose.PoseType
import com.rennorel.engine.analytics.pose.models.PoseActionModel
import kotlinx.serialization.Serializable

@Serializable
public data class ActionBasicDefinition(
    override val modelName: String,
    override val version: String,
    override val requiredPoseType: PoseType,
    override val debugPublishNetworkInputOutputEvents: Boolean = false,
    override val modelIdentifier: PoseActionModel
) : ActionStatelessDefinition()
