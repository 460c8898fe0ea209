/*
 * Holds the object detector's settings, most of them as runtime parameters bound through
 * parameter() delegates. The model is the exception: it is produced by a loader that reads the
 * path in objectDetectionModelConfig and decodes it with ResourceManager and the
 * ObjectDetectionModel serializer. ObjectDetector reads these fields when it lists models and
 * builds its pipeline.
 */
package com.rennorel.engine.analytics.objectdetection.components

import com.rennorel.engine.analytics.objectdetection.models.ObjectDetectionModel
import com.rennorel.engine.analytics.objectdetection.parameters.DetectionConfidenceThreshold
import com.rennorel.engine.analytics.objectdetection.parameters.DoNonOverlappingFrameProcessing
import com.rennorel.engine.analytics.objectdetection.parameters.ObjectDetectionMaximumInboundQueueSize
import com.rennorel.engine.analytics.objectdetection.parameters.ObjectDetectionMaximumPipelineThreads
import com.rennorel.engine.analytics.objectdetection.parameters.ObjectDetectionModelParameter
import com.rennorel.engine.analytics.objectdetection.parameters.ObjectDetectionTargetFPS
import com.rennorel.engine.annotations.ExperimentalCoachAPI
import com.rennorel.engine.annotations.InternalCoachAPI
import com.rennorel.engine.components.ComponentConfig
import com.rennorel.engine.concurrent.property.lazyThreadSafe
import com.rennorel.engine.resources.ResourceManager
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.parameter

/**
 * ObjectDetectorConfig is used to configure object detection.
 */
@ExperimentalCoachAPI
public class ObjectDetectorConfig : ComponentConfig() {

    public var objectDetectionModelConfig: String by parameter(ObjectDetectionModelParameter)

    /**
     * The loader reads objectDetectionModelConfig only when it runs, so set the path before model
     * is first read.
     */
    @Suppress("DEPRECATION")
    public var model: ObjectDetectionModel by lazyThreadSafe {
        ResourceManager.loadByPath(
            objectDetectionModelConfig,
            ObjectDetectionModel.serializer()
        )
    }

    /**
     * ObjectDetector treats 0f as "use the model's default threshold", so 0 cannot act as a real
     * cutoff.
     */
    public var detectionConfidenceThreshold: Float by parameter(DetectionConfidenceThreshold)

    /**
     * Becomes the pipeline's maxFramesPerSecond, and it is registered with Internal visibility.
     */
    public var targetFps: Int by parameter(
        ObjectDetectionTargetFPS,
        visibility = ParameterVisibility.Internal
    )

    /**
     * Read through a lambda by the pipeline builder, so a change can take effect after the
     * pipeline is built.
     */
    @InternalCoachAPI
    public var debugDoNonOverlappingProcessing: Boolean by parameter(DoNonOverlappingFrameProcessing)

    /**
     * Passed to the pipeline builder as maxQueueSize.
     */
    public var maxQueueSize: Int by parameter(ObjectDetectionMaximumInboundQueueSize)

    /**
     * Passed to the pipeline builder as maxConcurrency.
     */
    public var maxConcurrency: Int by parameter(ObjectDetectionMaximumPipelineThreads)
}
