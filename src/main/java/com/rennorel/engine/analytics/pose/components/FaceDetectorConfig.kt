/*
 * Holds the face detector's settings: six values backed by parameter delegates, and a detection
 * model that is loaded from the path held in faceDetectionModelConfig.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.analytics.pose.models.FaceDetectionModel
import com.rennorel.engine.components.ComponentConfig
import com.rennorel.engine.concurrent.property.lazyThreadSafe
import com.rennorel.engine.resources.ResourceManager
import com.rennorel.engine.runtime.parameter.parameter

class FaceDetectorConfig : ComponentConfig() {
    var faceDetectionModelConfig: String by parameter(FaceDetectionModelParam)
    var framesPerSecond: Int by parameter(FaceDetectorTargetFPS)
    var maxConcurrency: Int by parameter(FaceDetectorMaxConcurrency)
    var maxQueueSize: Int by parameter(FaceDetectorMaximumInboundQueueSize)
    var usePersonROIs: Boolean by parameter(FaceDetectorUsePersonROIs)
    var maxROIs: Int by parameter(FaceDetectorMaxROIs)
    
    /**
     * The loader reads faceDetectionModelConfig when this block runs, so the path must be set
     * before the model is first resolved; the resource is deserialized with
     * FaceDetectionModel.serializer().
     */
    var faceDetectionModel: FaceDetectionModel by lazyThreadSafe {
        ResourceManager.loadByPath<FaceDetectionModel>(faceDetectionModelConfig, FaceDetectionModel.serializer())
    }
}
