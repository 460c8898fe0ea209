/*
 * Wires a pose-quality check into the engine: the component takes KeyPointPose2dResult events and
 * emits MultiPoseInterferenceIndicatorResult events, loading no ML models. A
 * MultiPoseInterferenceConfig supplies the thresholds, the landmark choice and the smoothing
 * alpha. pipelinesFor copies those values into one MultiPoseInterferenceCalculatorParameters and
 * hands it, with the bus, to the single multiPoseInterferencePipeline it returns. The landmark
 * list is resolved there, from either the preset or the custom list.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.analytics.pose.KeyPointPose2dResult
import com.rennorel.engine.analytics.pose.MultiPoseInterferenceCalculatorParameters
import com.rennorel.engine.analytics.pose.MultiPoseInterferenceIndicatorResult
import com.rennorel.engine.analytics.pose.experimental.pipelines.multiPoseInterferencePipeline
import com.rennorel.engine.annotations.ExperimentalCoachAPI
import com.rennorel.engine.components.ConsumedEventDescriptor
import com.rennorel.engine.components.ConsumedEvents
import com.rennorel.engine.components.ProducedEventDescriptor
import com.rennorel.engine.components.ProducedEvents
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.ml.MLComponent
import com.rennorel.engine.ml.ModelIdentifier
import com.rennorel.engine.pipeline.Pipeline

/**
 * MultiPoseInterferenceAnalytics provides an estimate of how much to trust the quality of a Pose2D in case of multiple persons in the image.
 *
 * **Consumed Events:**
 *
 * | Event Name | Description                                        |
 * |---------------|----------------------------------------------------|
 * | `KeyPointPose2dResult` | The detected poses of the image (can also contain poses of other persons in the image). |
 *
 * **Produced Events:**
 *
 * | Event Name    | Description                                        |
 * |---------------|----------------------------------------------------|
 * | `MultiPoseInterferenceIndicatorResult` | The quality estimate of the detected poses. |
 *
 */
@ExperimentalCoachAPI
object MultiPoseInterferenceAnalytics : MLComponent<MultiPoseInterferenceConfig>() {
    /**
     * The title, description, use case and category getters return fixed strings on every access.
     */
    override val title: String
        get() = "MultiPose-Interference Analytics"

    override val description: String
        get() =
            "MultiPoseInterferenceAnalytics provides an estimate of how much to trust the quality of a Pose2D in case of multiple persons in the image."

    override val useCase: String
        get() =
            "In cases where a high quality and reliability of the pose is needed, this Component can give you \na hint on when to (not) trust the quality of the detected poses."

    override val category: String
        get() = "Human Body"

    /**
     * Returns a new config object on each call instead of sharing one instance.
     */
    override fun instantiateConfig(): MultiPoseInterferenceConfig {
        return MultiPoseInterferenceConfig()
    }

    override fun consumes(): ConsumedEvents {
        // The descriptor is keyed by the result's companion object, not by an instance, and this
        // is the only event type consumed.
        return ConsumedEvents(listOf(ConsumedEventDescriptor(KeyPointPose2dResult.Companion)))
    }

    override fun produces(): ProducedEvents {
        // Likewise a single output type, identified through its companion object.
        return ProducedEvents(listOf(ProducedEventDescriptor(MultiPoseInterferenceIndicatorResult.Companion)))
    }

    override fun modelsFor(config: MultiPoseInterferenceConfig): List<ModelIdentifier> {
        // An empty list for every config, so no model is requested whatever the settings.
        return emptyList()
    }

    /**
     * Config values are read once here, when the pipeline is built, and the returned list always
     * holds exactly one pipeline.
     */
    override fun pipelinesFor(
        bus: TypeDispatcher,
        config: MultiPoseInterferenceConfig,
    ): List<Pipeline> {
        return listOf(
            multiPoseInterferencePipeline(
                bus = bus,
                params = with(config) {
                    // Inside with(config) the config's properties are named directly. Each maps
                    // one-to-one onto a calculator field, except the time threshold, which is
                    // widened from Float to Double, e.g. the default 1f becomes 1.0.
                    MultiPoseInterferenceCalculatorParameters(
                        minimumRelevanceThreshold = minimumRelevanceThreshold,
                        perPersonNumAmbiguousJointsThresholdRed = perPersonNumAmbiguousJointsThresholdRed,
                        perPersonNumAmbiguousJointsThresholdYellow = perPersonNumAmbiguousJointsThresholdYellow,
                        overlapThresholdYellow = overlapThresholdYellow,
                        overlapThresholdRed = overlapThresholdRed,
                        minimumTimeInHigherState = minimumTimeInHigherState.toDouble(),
                        landmarksToConsider = if (landmarksToConsiderEnum == LandmarksToConsiderForMultiPoseInterference.CUSTOM) {
                            // For CUSTOM the enum's own jointList is ignored and the user-supplied
                            // list is passed instead.
                            customLandmarksToConsider
                        } else {
                            // For any preset the fixed joint list wins, so editing
                            // customLandmarksToConsider has no effect unless the enum is CUSTOM.
                            landmarksToConsiderEnum.jointList
                        },
                        exponentialSmoothingAlpha = exponentialSmoothingAlpha,
                    )
                },
            ),
        )
    }
}
