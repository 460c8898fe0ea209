/*
 * Holds the hand recrop settings, each bound to a shared parameter definition, and loads the
 * recrop model from the configured resource path. HandRecropAnalytics passes these values into its
 * pipeline and lists handModel as its one required model.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.analytics.pose.models.HandRecropModel
import com.rennorel.engine.annotations.InternalCoachAPI
import com.rennorel.engine.components.ComponentConfig
import com.rennorel.engine.concurrent.property.lazyThreadSafe
import com.rennorel.engine.resources.ResourceManager
import com.rennorel.engine.runtime.parameter.parameter

@InternalCoachAPI
class HandRecropConfig : ComponentConfig() {

    var handRecropModelConfig: String by parameter(HandRecropModelParam)
    var framesPerSecond: Int by parameter(HandRecropTargetFPS)

    var maxConcurrency: Int by parameter(HandRecropMaxConcurrency)
    var maxQueueSize: Int by parameter(HandRecropMaximumInboundQueueSize)

    // Loaded lazily from the path in handRecropModelConfig
    var handModel: HandRecropModel by lazyThreadSafe {
        // Deserializes the resource at handRecropModelConfig with the HandRecropModel serializer.
        ResourceManager.loadByPath(
            path = handRecropModelConfig, serializer = HandRecropModel.serializer()
        )
    }
}
