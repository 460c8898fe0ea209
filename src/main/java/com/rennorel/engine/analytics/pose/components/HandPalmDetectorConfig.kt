/*
 * Holds the detector's settings as properties delegated to parameter objects, and loads the palm
 * detection model lazily from the resource path in handPalmModelConfig. Because that load happens
 * on the first read of handModel, handPalmModelConfig should be set before handModel is first
 * used, for example before HandPalmDetectorAnalytics asks for models or pipelines.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.analytics.pose.experimental.pipelines.PalmDetectionMode
import com.rennorel.engine.analytics.pose.models.PalmDetectionModel
import com.rennorel.engine.components.ComponentConfig
import com.rennorel.engine.concurrent.property.lazyThreadSafe
import com.rennorel.engine.resources.ResourceManager
import com.rennorel.engine.runtime.parameter.parameter

/**
 * The [HandPalmDetectorConfig]. Contains the configuration parameters for the [HandPalmDetectorAnalytics]
 * component.
 */
class HandPalmDetectorConfig : ComponentConfig() {
    var handPalmModelConfig: String by parameter(HandPalmModelParam)
    /**
     * Unlike its neighbours this property is read-only. A value of zero or below makes
     * HandPalmDetectorAnalytics use the model's minimum confidence instead.
     */
    val confidenceThreshold: Float by parameter(ConfidenceThreshold)
    var framesPerSecond: Int by parameter(HandPalmTargetFPS)
    var maxConcurrency: Int by parameter(HandPalmMaxConcurrency)
    var maxQueueSize: Int by parameter(HandPalmMaximumInboundQueueSize)
    var usePersonROIs: Boolean by parameter(HandPalmUsePersonROIs)
    var useHandPoseBB: Boolean by parameter(HandPalmUseResultBB)
    var handPoseMaxAge: Double by parameter(HandPalmHandPoseMaxAge)
    var handPoseMinConfidence: Float by parameter(HandPalmHandPoseMinConfidence)
    var minimumFramesPerSecond: Float by parameter(HandPalmMinimumFPS)
    var maxROIs: Int by parameter(HandPalmMaxROIs)
    var palmDetectionMode: PalmDetectionMode by parameter(HandPalmDetectionMode)

    /**
     * The [PalmDetectionModel] used by the HandPalmDetectorAnalytics component.
     */
    var handModel: PalmDetectionModel by lazyThreadSafe {
        // Deserializes the model with PalmDetectionModel.serializer() from the path in
        // handPalmModelConfig when handModel is first read.
        ResourceManager.loadByPath(handPalmModelConfig, PalmDetectionModel.serializer())
    }
}
