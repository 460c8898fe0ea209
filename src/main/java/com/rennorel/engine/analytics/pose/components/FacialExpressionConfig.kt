/*
 * Holds the component's tunable settings, each backed by a runtime parameter object that supplies
 * its default, plus the expression model derived from one of those settings.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.analytics.pose.models.FacialExpressionModel
import com.rennorel.engine.annotations.ExperimentalCoachAPI
import com.rennorel.engine.components.ComponentConfig
import com.rennorel.engine.concurrent.property.lazyThreadSafe
import com.rennorel.engine.resources.ResourceManager
import com.rennorel.engine.runtime.parameter.parameter

@ExperimentalCoachAPI
class FacialExpressionConfig : ComponentConfig() {
    /**
     * Resource path that facialExpressionModel is loaded from; it must be set before that property
     * is first read.
     */
    var facialExpressionModelConfig: String by parameter(FacialExpressionModelParam)

    var faceRegionScale: Float by parameter(FacialExpressionFaceRegionScale)
    var framesPerSecond: Int by parameter(FacialExpressionTargetFPS)

    var maxConcurrency: Int by parameter(FacialExpressionMaxConcurrency)
    var maxQueueSize: Int by parameter(FacialExpressionMaximumInboundQueueSize)
    var maxFaces: Int by parameter(FacialExpressionMaxFaces)

    /**
     * Resolved through lazyThreadSafe by deserializing the resource at facialExpressionModelConfig
     * with FacialExpressionModel's serializer.
     */
    var facialExpressionModel: FacialExpressionModel by lazyThreadSafe {
        ResourceManager.loadByPath(
            this.facialExpressionModelConfig,
            FacialExpressionModel.serializer()
        )
    }
}
