package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.analytics.pose.models.PersonDetectionModel
import com.rennorel.engine.components.ComponentConfig
import com.rennorel.engine.concurrent.property.lazyThreadSafe
import com.rennorel.engine.resources.ResourceManager
import com.rennorel.engine.runtime.parameter.parameter

/**
 * The four `parameter` properties each take their default from the matching `Parameter` object.
 */
class PersonDetectorConfig : ComponentConfig() {

    /**
     * Sets the model for person detection
     */
    var personModelConfig: String by parameter(PersonModelParam)

    /**
     * Defines the maximum queue size of the model pipeline
     */
    var maxQueueSize: Int by parameter(PersonDetectorMaximumInboundQueueSize)

    /**
     * Defines the maximum concurrency of the model pipeline
     */
    var maxConcurrency: Int by parameter(PersonDetectorMaximumPipelineThreads)

    /**
     * Defines the frame-rate used for inference of the model
     */
    var framesPerSecond: Int by parameter(PersonDetectorTargetFPS)

    /**
     * internal object for person model
     */
    var personModel: PersonDetectionModel by lazyThreadSafe {
        // `personModelConfig` is used as a resource path and deserialized with the model
        // serializer when `personModel` is first read. Set the path before anything reads
        // `personModel`.
        ResourceManager.loadByPath(personModelConfig, PersonDetectionModel.serializer())
    }
}
