/*
 * Holds the face mesh settings. Five values are bound through parameter delegates to the Parameter
 * objects named on each line, and the detection model is derived from one of them.
 * FaceMeshDetectorAnalytics reads these values to pick models and build its pipeline.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.analytics.pose.models.FaceMeshDetectionModel
import com.rennorel.engine.components.ComponentConfig
import com.rennorel.engine.concurrent.property.lazyThreadSafe
import com.rennorel.engine.resources.ResourceManager
import com.rennorel.engine.runtime.parameter.parameter

class FaceMeshDetectorConfig : ComponentConfig() {

    var faceMeshModelConfig by parameter(FaceMeshModelParam)

    var maxNumberOfFacesPerFrame by parameter(MaxNumberOfFacesPerFrame)

    var framesPerSecond by parameter(FaceMeshTargetFPS)

    var maxConcurrency by parameter(FaceMeshMaxConcurrency)

    var maxQueueSize by parameter(FaceMeshMaximumInboundQueueSize)

    // Detection model
    var faceMeshModel by lazyThreadSafe {
        // Loads the model from the path held in faceMeshModelConfig and decodes it with the
        // FaceMeshDetectionModel serializer.
        ResourceManager.loadByPath(
            faceMeshModelConfig,
            FaceMeshDetectionModel.serializer(),
        )
    }
}
