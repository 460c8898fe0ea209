/*
 * Defines the 2D pose component the engine loads: its descriptive text, the camera frame it needs
 * with an optional AR frame, the four event types it emits and the distinct models a config needs.
 * pipelinesFor first settles the effective tracking settings from one of three sources chosen by
 * poseTrackerModeOverwrite. It then turns the relevance method into weights and logs warnings for
 * doubtful setting combinations. It returns four pipelines that share one bus: a coordinator, a
 * pose pipeline, a person detector pipeline driven by trigger events, and a pose tracking
 * pipeline. Several resolved values feed more than one of them;
 * maxNumberOfProcessedRegionsPerFrame, for instance, reaches the coordinator, the pose pipeline
 * and the tracker.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.analytics.pose.KeyPointPose2dResult
import com.rennorel.engine.analytics.pose.PersonDetectorResult
import com.rennorel.engine.analytics.pose.PoseTracklets
import com.rennorel.engine.analytics.pose.RegionsOfInterest
import com.rennorel.engine.analytics.pose.RoiFromPoseTrackParameters
import com.rennorel.engine.analytics.pose.TrackablePosePrediction2d
import com.rennorel.engine.analytics.pose.TrackedPoseLocation2d
import com.rennorel.engine.analytics.pose.MotionModelPose2dCenterSizeKalman
import com.rennorel.engine.analytics.pose.MotionModelPose2dLabel
import com.rennorel.engine.analytics.pose.MotionModelPose2dNearestNeighbor2D
import com.rennorel.engine.analytics.pose.MotionModelPose2dTorsoNearestNeighbor2D
import com.rennorel.engine.analytics.pose.experimental.pipelines.FullFramePoseProcessorType
import com.rennorel.engine.analytics.pose.experimental.pipelines.PersonDetectorPipelineParameters
import com.rennorel.engine.analytics.pose.experimental.pipelines.personDetectorPipelineFromPersonDetectorTriggerEvent
import com.rennorel.engine.analytics.pose.experimental.pipelines.pose2dCoordinatorPipeline
import com.rennorel.engine.analytics.pose.experimental.pipelines.Pose2dCoordinatorParameters
import com.rennorel.engine.analytics.pose.experimental.pipelines.PosePipelineParameters
import com.rennorel.engine.analytics.pose.experimental.pipelines.pose2dPipeline
import com.rennorel.engine.analytics.pose.experimental.pipelines.poseTrackingPipeline
import com.rennorel.engine.analytics.tracking.BestTrackParameters
import com.rennorel.engine.analytics.tracking.MOTParameters
import com.rennorel.engine.analytics.tracking.MotionModelFactory
import com.rennorel.engine.analytics.tracking.TrackRelevanceWeights
import com.rennorel.engine.ar.ARFrame
import com.rennorel.engine.camera.CameraFrame
import com.rennorel.engine.components.ConsumedEventDescriptor
import com.rennorel.engine.components.ConsumedEvents
import com.rennorel.engine.components.ProducedEventDescriptor
import com.rennorel.engine.components.ProducedEvents
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.logging.NamedLogger
import com.rennorel.engine.ml.MLComponent
import com.rennorel.engine.ml.ModelIdentifier
import com.rennorel.engine.pipeline.Pipeline

/**
 * A single shared object, so every call to pipelinesFor builds new pipelines from the config it is
 * given and keeps no per-config state of its own.
 */
object Pose2DAnalytics : MLComponent<Pose2DConfig>() {
    override val title: String = "Pose 2D Analytics"
    override val description: String =
        "Pose2DAnalytics detects human body poses in the camera image."
    override val category: String = "Human Body"
    override val useCase: String =
        "Use keypoints to analyze motion of a person, or animate 2D characters.\nIt also acts as a dependency to other components like Pose3DAnalytics and HolisticPose3DAnalytics."
    /**
     * Returns a new default config on each call, so callers can change one without affecting
     * another.
     */
    override fun instantiateConfig(): Pose2DConfig =
        Pose2DConfig()

    /**
     * CameraFrame is required; ARFrame is marked OptionalEvent, so frames can arrive without AR
     * data.
     */
    override fun consumes(): ConsumedEvents = ConsumedEvents(
        listOf(
            ConsumedEventDescriptor(CameraFrame),
            ConsumedEventDescriptor(ARFrame, ConsumedEventDescriptor.OptionalEvent),
        )
    )

    /**
     * Only RegionsOfInterest and PoseTracklets pass the extra true flag to their descriptors.
     */
    override fun produces(): ProducedEvents =
        ProducedEvents(
            listOf(
                ProducedEventDescriptor(KeyPointPose2dResult),
                ProducedEventDescriptor(PersonDetectorResult),
                ProducedEventDescriptor(RegionsOfInterest, true),
                ProducedEventDescriptor(PoseTracklets, true)
            )
        )
    /**
     * distinct drops repeated identifiers, so if the same model is used for regions of interest
     * and for the full frame, two entries are returned instead of three.
     */
    override fun modelsFor(config: Pose2DConfig) : List<ModelIdentifier> =
        listOf(config.poseModelForRegionOfInterest, config.poseModelForFullFrame, config.personModel).distinct()

    /**
     * Used only for the configuration warnings in pipelinesFor; none of these warnings stop the
     * pipelines from being built.
     */
    private val logger = NamedLogger("Pose2DAnalytics")
    /**
     * The coordinator always gets a queue size of 2 and a fixed false as its last argument. The
     * pose and person detector pipelines take maxQueueSize, maxConcurrency and framesPerSecond
     * from the config in every mode.
     */
    override fun pipelinesFor(bus: TypeDispatcher, config: Pose2DConfig): List<Pipeline> {
        // These locals start from the individual config settings, and the when below may replace
        // them with a preset.
        var motPersonTrackingModeParameters = config.motPersonTrackingModeParameters
        var motAmountOfRequestedTracks = config.motAmountOfRequestedTracks
        var maxNumberOfProcessedRegionsPerFrame = config.maxNumberOfProcessedRegionsPerFrame
        var runPeriodicallyAfterSeconds = config.runPeriodicallyAfterSeconds
        var fullFramePoseProcessor = config.fullFramePoseProcessor
        var alwaysProcessFullFrame = config.alwaysProcessFullFrame
        var useAdaptiveRegionOfInterest = config.useAdaptiveRegionOfInterest
        // Unlike its neighbours this is a val, so it keeps the config value in every mode; the
        // presets carry no such setting.
        val runFullFrameIfRoiTooLarge = config.runFullFrameIfRoiTooLarge
        var mergeRegionsOfInterestIntoOne = config.mergeRegionsOfInterestIntoOne
        var motRelevanceMethod = config.motRelevanceMethod
        // ENABLE_ADVANCED_SETTINGS keeps the values read above. USE_PUBLIC_POSETRACKERMODE takes
        // them from config.poseTrackerMode. Any other overwrite value supplies the same fields
        // itself, so each such entry must carry a complete preset.
        when (config.poseTrackerModeOverwrite) {
            TrackerModeOverwrite.ENABLE_ADVANCED_SETTINGS -> {
                // keep the individual settings from the config
            }
            // This branch and the else branch assign the same nine values from different sources.
            // A new preset-driven setting must be added to both, or one mode will silently keep
            // the config value.
            TrackerModeOverwrite.USE_PUBLIC_POSETRACKERMODE -> {
                motPersonTrackingModeParameters = config.poseTrackerMode.personTrackingMode.parameters
                motRelevanceMethod = config.poseTrackerMode.relevanceMethod
                motAmountOfRequestedTracks = config.poseTrackerMode.amountOfRequestedTracks
                maxNumberOfProcessedRegionsPerFrame = config.poseTrackerMode.maxNumberOfProcessedPoseRegionsPerFrame
                runPeriodicallyAfterSeconds = config.poseTrackerMode.runFullFramePosePeriodicallyAfterSeconds
                fullFramePoseProcessor = config.poseTrackerMode.fullFramePoseProcessor
                alwaysProcessFullFrame = config.poseTrackerMode.alwaysProcessFullFrames
                useAdaptiveRegionOfInterest = config.poseTrackerMode.useAdaptiveRegionOfInterest
                mergeRegionsOfInterestIntoOne = config.poseTrackerMode.mergeRegionsOfInterestIntoOne
            }
            else -> {
                // The overwrite value itself is read here, not config.poseTrackerMode, so setting
                // poseTrackerMode has no effect in this branch.
                motPersonTrackingModeParameters =
                    config.poseTrackerModeOverwrite.personTrackingMode.parameters
                motRelevanceMethod = config.poseTrackerModeOverwrite.relevanceMethod
                motAmountOfRequestedTracks = config.poseTrackerModeOverwrite.amountOfRequestedTracks
                maxNumberOfProcessedRegionsPerFrame = config.poseTrackerModeOverwrite.maxNumberOfProcessedPoseRegionsPerFrame
                runPeriodicallyAfterSeconds = config.poseTrackerModeOverwrite.runFullFramePosePeriodicallyAfterSeconds
                fullFramePoseProcessor = config.poseTrackerModeOverwrite.fullFramePoseProcessor
                alwaysProcessFullFrame = config.poseTrackerModeOverwrite.alwaysProcessFullFrames
                useAdaptiveRegionOfInterest = config.poseTrackerModeOverwrite.useAdaptiveRegionOfInterest
                mergeRegionsOfInterestIntoOne = config.poseTrackerModeOverwrite.mergeRegionsOfInterestIntoOne
            }
        }

        // Runs after the when, so a preset's relevanceMethod can replace the configured one.
        // USE_INDIVIDUAL_PARAMETERS builds weights from six config fields passed by position, so
        // their order must match the TrackRelevanceWeights constructor. Any other method supplies
        // ready-made weights through its value.
        val motRelevanceMethodWeights :TrackRelevanceWeights = when (motRelevanceMethod) {
            RelevanceMethod.USE_INDIVIDUAL_PARAMETERS -> TrackRelevanceWeights(config.rectAreaWeightParameter,
                config.xDistToCenterWeightParameter,
                config.lowestKneeWeightParameter,
                config.minTorsoHeightWeightParameter,
                config.maxTorsoHeightWeightParameter,
                config.confidenceWeightParameter)
            else -> motRelevanceMethod.value
        }
        // The values come from the config unchanged.
        val parameters = BestTrackParameters<TrackablePosePrediction2d, TrackedPoseLocation2d>(config.minTrackLengthParameter,
            stableRelevantTracksTime = config.stableRelevantTracksTimeParameter,
            trackRelevanceWeights = motRelevanceMethodWeights)

        // Only a warning: enablePersonSegmentation is still passed to the pose pipeline unchanged.
        if (config.enablePersonSegmentation && !config.poseModelForFullFrame.supportsSegmentation) {
            logger.warn("Person segmentation is enabled, but the model ${config.poseModelForFullFrame.modelName} does not support it")
        }

        // Checked apart from the full-frame model, so when the same unsupported model fills both
        // roles, the warning is logged twice.
        if (config.enablePersonSegmentation && !config.poseModelForRegionOfInterest.supportsSegmentation) {
            logger.warn("Person segmentation is enabled, but the model ${config.poseModelForRegionOfInterest.modelName} does not support it")
        }

        // All three conditions must hold. With PERSONBOX as the full-frame processor, or with
        // either flag off, no warning is logged.
        if (alwaysProcessFullFrame && useAdaptiveRegionOfInterest && fullFramePoseProcessor == FullFramePoseProcessorType.POSE) {
            logger.warn("Potential misconfiguration found: Pose estimation will run twice on every frame (on the full frame and on regions of interest)." +
                    "Consider turning off UseAdaptiveRegionOfInterest or AlwaysProcessFullFrame, or set FullFramePoseProcessor to PERSONBOX")
        }

        // The non-adaptive region is processed when the full frame is forced or adaptive regions
        // are off. For example, alwaysProcessFullFrame=false with
        // useAdaptiveRegionOfInterest=false gives true, and true with true also gives true. Only
        // pose2dPipeline gets the resolved merge flag.
        return listOf(
            pose2dCoordinatorPipeline(
                bus,
                Pose2dCoordinatorParameters(
                    fullFramePoseProcessor,
                    alwaysProcessFullFrame = alwaysProcessFullFrame || !useAdaptiveRegionOfInterest,
                    useAdaptiveRegionOfInterest,
                    runFullFrameIfRoiTooLarge,
                    runPeriodicallyAfterSeconds.toDouble(),
                    config.poseSeekingModeDuration,
                    config.poseSeekingModeFrameModulo,
                    maxNumberOfProcessedRegionsPerFrame,
                    false
                ),
                maxQueueSize = 2
            ),
            pose2dPipeline(
                PosePipelineParameters(
                    bus,
                    config.poseModelForFullFrame,
                    config.poseModelForRegionOfInterest,
                    config.enablePersonSegmentation,
                    config.maxConcurrency,
                    config.maxQueueSize,
                    config.framesPerSecond,
                    config.sortPoseBy,
                    maxNumberOfProcessedRegionsPerFrame,
                    imageRotationOverride = config.imageRotationOverride,
                    mergeRegionsOfInterestIntoOne = mergeRegionsOfInterestIntoOne
                )
            ),
            personDetectorPipelineFromPersonDetectorTriggerEvent(
                PersonDetectorPipelineParameters(
                    bus = bus,
                    personDetectorModelIdentifier = config.personModel,
                    maxFramesPerSecond = config.framesPerSecond,
                    maxQueueSize = config.maxQueueSize,
                    maxConcurrency = config.maxConcurrency,
                    nonMaximumSuppressionIouThreshold = config.personNmsIouThreshold,
                )
            ),
            poseTrackingPipeline(
                bus,
                motParameters = MOTParameters(
                    motPersonTrackingModeParameters.trackMaxAliveTime,
                    removeShortAndLatelyNotUpdatedTracks = motPersonTrackingModeParameters.RemoveShortAndLatelyNotUpdatedTracks,
                    distanceThreshold = motPersonTrackingModeParameters.distanceThreshold,
                    quantizationFactor = motPersonTrackingModeParameters.distanceThresholdQuantizationFactor,
                    motionModelFactory = MotionModelFactory<TrackablePosePrediction2d, TrackedPoseLocation2d> {
                        // The when sits inside the factory lambda, so each call creates a new
                        // motion model picked by config.motMotionFilter. It has no else branch, so
                        // every PoseTrackingModels value needs its own case here.
                        when (config.motMotionFilter) {
                            PoseTrackingModels.DIOU_KALMAN -> MotionModelPose2dCenterSizeKalman()
                            PoseTrackingModels.NEAREST_NEIGHBOUR -> MotionModelPose2dNearestNeighbor2D()
                            PoseTrackingModels.TORSO_NEAREST_NEIGHBOUR -> MotionModelPose2dTorsoNearestNeighbor2D()
                            // DISABLED still yields a model object rather than none, so the
                            // tracker always receives an instance from the factory.
                            PoseTrackingModels.DISABLED -> MotionModelPose2dLabel()
                        }
                    }
                ),
                relevantTrackParameters = parameters,
                amountOfRequestedTracks = motAmountOfRequestedTracks,
                roiFromPoseTrackParameters = RoiFromPoseTrackParameters(
                    alignObjectAxis = config.poseModelForRegionOfInterest.roiConfig.needsObjectAxisAlignment,
                    objectAxisAlignmentThreshold = config.poseModelForRegionOfInterest.roiConfig.objectAxisAlignmentThreshold,
                    boundingBoxTrackerParameters = createBoundingBoxTrackerParameters(config),
                    usePersonBox = true,
                    usePose = true
                ),
                maxNumberOfProcessedRegionsPerFrame
            )
        )
    }
}
