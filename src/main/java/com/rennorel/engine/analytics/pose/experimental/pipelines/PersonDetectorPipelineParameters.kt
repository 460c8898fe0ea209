package com.rennorel.engine.analytics.pose.experimental.pipelines

import com.rennorel.engine.analytics.pose.models.PersonDetectionModel
import com.rennorel.engine.concurrent.TypeDispatcher

/**
 * Parameters for a pipeline that uses a Person Detection model.
 *
 * @property bus TypeDispatcher used for publishing outputs to
 * @property personDetectorModelIdentifier Model identifier of the person detection model
 * @property maxFramesPerSecond Frames per second the pipeline should run at maximum
 * @property maxQueueSize Maximum queue size for incoming images
 * @property maxConcurrency Number of detections that are allowed to run in parallel
 * @property personDetectorThreshold Optional post-processing threshold for the person detection model
 * @property nonMaximumSuppressionIouThreshold Post-processing threshold for the person box model, values in the [0, 1] range
 * @property withStatistics Whether to collect statistics
 */
data class PersonDetectorPipelineParameters(
    val bus: TypeDispatcher,
    val personDetectorModelIdentifier: PersonDetectionModel,
    val maxFramesPerSecond: Int = 30,
    val maxQueueSize: Int = 1,
    val maxConcurrency: Int = 1,
    val personDetectorThreshold: Float? = null,
    val nonMaximumSuppressionIouThreshold: Float = 0.5f,
    val withStatistics: Boolean = false
)
