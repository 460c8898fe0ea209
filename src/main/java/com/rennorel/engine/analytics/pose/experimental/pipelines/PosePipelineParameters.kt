package com.rennorel.engine.analytics.pose.experimental.pipelines

import com.rennorel.engine.analytics.pose.internal.PoseRelevance
import com.rennorel.engine.analytics.pose.models.PoseModel
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.device.Rotation

/**
 * Settings for a pose pipeline: one model for the full frame and one for regions of interest.
 * Defaults allow two concurrent jobs, two queued frames and one processed region per frame.
 */
data class PosePipelineParameters(
    val bus: TypeDispatcher,
    val poseModelForFullFrame: PoseModel,
    val poseModelForRegionOfInterest: PoseModel,
    val enablePersonSegmentation: Boolean = false,
    val maxConcurrency: Int = 2,
    // this defines the number of frames that can be in the queue waiting to be processed
    val maxQueueSize: Int = 2,
    // how many times per second the pipeline processes new frames
    val framesPerSecond: Int = 30,
    val sortPosesBy: PoseRelevance.TypeIdentifier = PoseRelevance.TypeIdentifier.AREA,
    val maxNumberOfProcessedRegionsPerFrame: Int = 1,
    val nonMaximumSuppressionTorsoPointDistanceThreshold: Float = 0.3f,
    val imageRotationOverride: Rotation? = null,
    val mergeRegionsOfInterestIntoOne: Boolean = false,
    val withStatistics: Boolean = true
)
