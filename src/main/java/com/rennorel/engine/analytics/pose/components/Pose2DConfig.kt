package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.analytics.pose.experimental.pipelines.FullFramePoseProcessorType
import com.rennorel.engine.analytics.pose.internal.PoseRelevance
import com.rennorel.engine.analytics.pose.models.PersonDetectionModel
import com.rennorel.engine.analytics.pose.models.PoseModel
import com.rennorel.engine.analytics.pose.parameters.PoseMaximumInboundQueueSize
import com.rennorel.engine.analytics.pose.parameters.PoseMaximumPipelineThreads
import com.rennorel.engine.analytics.pose.parameters.PoseTargetFPS
import com.rennorel.engine.components.ComponentConfig
import com.rennorel.engine.concurrent.property.lazyThreadSafe
import com.rennorel.engine.concurrent.property.threadSafe
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.resources.ResourceManager
import com.rennorel.engine.runtime.parameter.parameter

/**
 * Settings for the 2D pose pipeline. Most members delegate to parameter(...), so their defaults
 * come from the named runtime parameters. imageRotationOverride and maxChangeFrequency are plain
 * threadSafe values with fixed defaults of null and 2.0. The models are loaded from the resource
 * paths held in the *Config properties.
 */
class Pose2DConfig : ComponentConfig() {

    /**
     * Throughput limits for the pipeline. They are vars, so they can be changed after
     * construction. Their defaults and any allowed range come from PoseTargetFPS,
     * PoseMaximumPipelineThreads and PoseMaximumInboundQueueSize.
     */
    var framesPerSecond by parameter(PoseTargetFPS)
    var maxConcurrency by parameter(PoseMaximumPipelineThreads)
    var maxQueueSize by parameter(PoseMaximumInboundQueueSize)

    /**
     * Resource path of the pose model used on the full frame.
     */
    var poseModelFullFrameConfig by parameter(PoseModelForFullFrame)

    /**
     * Resource path of the pose model used on regions of interest.
     */
    var poseModelRoiConfig by parameter(PoseModelRoi)

    //-------------------------------General Pose-----------------------------
    var enablePersonSegmentation by parameter(EnablePersonSegmentation)

    /**
     * Sort poses by top to bottom or right to left.
     * @see PoseRelevance.TypeIdentifier for more information
     * */
    var sortPoseBy by parameter(SortPoseBy)

    /**
     * If true, relevant poses are cropped and scaled before the pose model is called, otherwise the pose model is called on the full frame.
     */
    var useAdaptiveRegionOfInterest by parameter(UseAdaptiveRegionOfInterest)

    /**
     * If bounding box is bigger than this proportion of the frame, the full frame will be used.
     */
    var runFullFrameIfRoiTooLarge by parameter(RunFullFrameIfRoiTooLarge)

    /**
     * Maximum number of sub pipelines.
     */
    var maxNumberOfProcessedRegionsPerFrame by parameter(MaxNumberOfProcessedPoseRegionsPerFrame)

    /**
     * Merge the regions of interest of relevant poses into one big Region of Interest.
     */
    val mergeRegionsOfInterestIntoOne by parameter(MergeRegionsOfInterestIntoOne)

    /**
     * IoU Threshold for Person NMS.
     */
    val personNmsIouThreshold by parameter(NMSPersonIouThreshold)

    /**
     * Torso Threshold for Pose NMS.
     */
    val poseNmsTorsoThreshold by parameter(NMSPoseTorsoThreshold)

    /**
     * If true full frame is processed each N frames according to FPS.
     */
    var alwaysProcessFullFrame by parameter(AlwaysProcessFullFrame)

    /**
     * If alwaysProcessFullFrame is false, run a periodic check for N seconds.
     */
    var runPeriodicallyAfterSeconds by parameter(RunFullFramePosePeriodicallyAfterSeconds)

    /**
     * Defines how long to use pose seeking.
     */
    val poseSeekingModeDuration by parameter(PoseSeekingModeDuration)

    /**
     * Defines how often pose seeking is applied if using it.
     */
    val poseSeekingModeFrameModulo by parameter(PoseSeekingModeFrameModulo)

    /**
     * @see FullFramePoseProcessorType
     */
    var fullFramePoseProcessor by parameter(FullFramePoseProcessor)

    /**
     * @see TrackerMode
     */
    var poseTrackerMode by parameter(PoseTrackerMode)

    /**
     * @see TrackerModeOverwrite
     */
    var poseTrackerModeOverwrite by parameter(PoseTrackerModeOverwrite)

    /**
     * Specifies max time difference between newest pose and current frame in between tracker poses and new poses discovered by the full frame model.
     */
    var maxTimeDiffForPoseRoi by parameter(AdaptiveRegionOfInterestMaxTimeDiffForPoseRoi)

    /**
     * Scale annealing factor for smaller RoIs.
     * 1 means no annealing (no response to sharp changes),
     * 0 means sharp changes are fully used.
     */
    var adaptiveRegionOfInterestScaleAnnealingSmaller by parameter(AdaptiveRegionOfInterestScaleAnnealingSmaller)

    /**
     * Scale annealing factor for larger RoIs.
     * 1 means no annealing (no response to sharp changes),
     * 0 means sharp changes are fully used.
     */
    var adaptiveRegionOfInterestScaleAnnealingLarger by parameter(AdaptiveRegionOfInterestScaleAnnealingLarger)

    /**
     * Translation annealing factor for RoIs.
     * 1 means no annealing (no response to sharp changes),
     * 0 means sharp changes are fully used.
     */
    var adaptiveRegionOfInterestTranslationAnnealingFactor by parameter(AdaptiveRegionOfInterestTranslationAnnealingFactor)

    //-------------------------------Person Tracking-----------------------------

    /**
     * refer to [PersonTrackingMode]
     */
    private val motPersonTrackingMode by parameter(MOTPersonTrackingModeParameter)

    /**
     * Parameters associated with the [motPersonTrackingMode]
     */
    var motPersonTrackingModeParameters = motPersonTrackingMode.parameters

    /**
     * Motion filter to use during multi object tracking
     */
    var motMotionFilter by parameter(MOTMotionFilterParameter)

    /**
     * Maximum amount of tracks the MOT should be able to track. All tracks exceeding this number
     * will be discarded.
     */
    var motAmountOfRequestedTracks by parameter(MOTAmountOfRequestedTracksParameter)

    //-------------------------------Person Detection-----------------------------

    var personModelConfig by parameter(PersonModelForFullFrame)

    /**
     * The initializer block reads personModelConfig only when it first runs. Set the path before
     * the first read of personModel. Changing the path afterwards does not replace a model that is
     * already loaded; assign personModel directly for that.
     */
    var personModel: PersonDetectionModel by lazyThreadSafe {
        // The resource at the path must deserialize as a PersonDetectionModel. If the path or its
        // content is wrong, the load fails on first access rather than at construction.
        ResourceManager.loadByPath(personModelConfig, PersonDetectionModel.serializer())
    }

    /**
     * If your camera feed provides image frames that are rotated already,
     * please set this value to the respective rotation. Do not set if the feed
     * is portrait UP.
     */
    var imageRotationOverride: Rotation? by threadSafe(null)

    /**
     *  How many tracks changes per second are allowed.
     *  Purpose is to counter occasional fluctuation in tracking causing latency problems in the overall result stream.
     *  If fluctuation is detected more often, tracking will be reset.
     *  This will increase latency in the overall result stream, but this is better than the latency problems caused by fluctuation.
     *
     *  */
    var maxChangeFrequency by threadSafe(2.0)

    //-------------------------------Pose Estimation-----------------------------
    var poseModelForFullFrame: PoseModel by lazyThreadSafe {
        // Same ordering rule as personModel: poseModelFullFrameConfig is read only when this block
        // first runs. Set it before the first read of poseModelForFullFrame.
        ResourceManager.loadByPath(poseModelFullFrameConfig, PoseModel.serializer())
    }
    /**
     * This property is separate from poseModelForFullFrame and uses its own path,
     * poseModelRoiConfig. Reading one model does not trigger loading of the other.
     */
    var poseModelForRegionOfInterest: PoseModel by lazyThreadSafe {
        // Set poseModelRoiConfig before the first read of poseModelForRegionOfInterest. A later
        // path change does not reload an already initialized model.
        ResourceManager.loadByPath(poseModelRoiConfig, PoseModel.serializer())
    }

    //-------------------------------Tracking Relevance-----------------------------
    /**
     * This defines how relevance of person tracks is determined
     */
    val motRelevanceMethod: RelevanceMethod by parameter(MOTRelevanceMethodParameter)

    /**
     * This is a parameter applied to the [motRelevanceMethod]
     */
    val minTrackLengthParameter: Int by parameter(MOTMinRelevantTrackLengthParameter)

    /**
     * This is a parameter applied to the [motRelevanceMethod]
     */
    val stableRelevantTracksTimeParameter: Int by parameter(MOTStableRelevantTracksTimeParameter)

    /**
     * This is a parameter applied to the [motRelevanceMethod]
     */
    val rectAreaWeightParameter: Float by parameter(MOTRectAreaWeightParameter)

    /**
     * This is a parameter applied to the [motRelevanceMethod]
     */
    val xDistToCenterWeightParameter: Float by parameter(MOTxDistToCenterWeightParameter)

    /**
     * This is a parameter applied to the [motRelevanceMethod]
     */
    val lowestKneeWeightParameter: Float by parameter(MOTLowestKneeWeightParameter)

    /**
     * This is a parameter applied to the [motRelevanceMethod]
     */
    val minTorsoHeightWeightParameter: Float by parameter(MOTMinTorsoHeightWeightParameter)

    /**
     * This is a parameter applied to the [motRelevanceMethod]
     */
    val maxTorsoHeightWeightParameter: Float by parameter(MOTMaxTorsoHeightWeightParameter)

    /**
     * This is a parameter applied to the [motRelevanceMethod]
     */
    val confidenceWeightParameter: Float by parameter(MOTConfidenceWeightParameter)


}
