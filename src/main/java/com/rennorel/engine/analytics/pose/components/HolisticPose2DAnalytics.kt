/*
 * Registers a component that merges 2D body keypoints with optional hand pose and face mesh
 * results into one HolisticPose2DResult event. It loads no ML models. Its work is done by the
 * single merge pipeline that pipelinesFor builds from the event bus and the configured hand-wrist
 * distance limit. The consumes and produces descriptors tell the runtime which event types feed
 * that pipeline and which type it emits.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.analytics.pose.FaceMeshResult
import com.rennorel.engine.analytics.pose.HandPoseResult
import com.rennorel.engine.analytics.pose.HolisticPose2DResult
import com.rennorel.engine.analytics.pose.KeyPointPose2dResult
import com.rennorel.engine.analytics.pose.experimental.pipelines.mergeHolisticPose2DPipeline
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
 * This component carries the ExperimentalCoachAPI marker; the 3D counterpart in this package does
 * not.
 */
@ExperimentalCoachAPI
object HolisticPose2DAnalytics : MLComponent<HolisticPoseConfig>() {
    override val title = "Holistic Pose 2D Analytics"
    override val description =
        "HolisticPose2DAnalytics merges the outputs of Pose2DAnalytics, HandPoseAnalytics and FacePoseAnalytics\n" +
                "to produce a single pose. The holistic pose consists of body, hand and face keypoints (if available)."
    override val category: String = "Human Body"
    override val useCase: String =
        "Use this when you want to have the body pose, the hands and face keypoints combined in one event."
    override val limitations: String =
        "        "

    /**
     * Each call builds a new config object, so edits to one instance do not carry over to another.
     */
    override fun instantiateConfig(): HolisticPoseConfig =
        HolisticPoseConfig()

    /**
     * Body keypoints are required, while hand and face results are consumed as optional
     * events (OptionalEvent).
     */
    override fun consumes(): ConsumedEvents = ConsumedEvents(
        listOf(
            ConsumedEventDescriptor(KeyPointPose2dResult),
            ConsumedEventDescriptor(HandPoseResult, flags = ConsumedEventDescriptor.OptionalEvent),
            ConsumedEventDescriptor(FaceMeshResult, flags = ConsumedEventDescriptor.OptionalEvent)
        )
    )

    /**
     * HolisticPose2DResult is the only event type this component declares as output.
     */
    override fun produces(): ProducedEvents = ProducedEvents(
        listOf(
            ProducedEventDescriptor(HolisticPose2DResult)
        )
    )

    /**
     * No models are requested, because the component works only on results that other components
     * have already produced.
     */
    override fun modelsFor(config: HolisticPoseConfig): List<ModelIdentifier> =
        emptyList()

    /**
     * Builds exactly one pipeline per call. The bus gives the pipeline its event source and sink,
     * and the distance limit is read from config at the moment the pipeline is built.
     */
    override fun pipelinesFor(bus: TypeDispatcher, config: HolisticPoseConfig): List<Pipeline> = listOf(
        mergeHolisticPose2DPipeline(
            bus,
            config.handWristTimesTorsoHeightDistance,
        )
    )
}
