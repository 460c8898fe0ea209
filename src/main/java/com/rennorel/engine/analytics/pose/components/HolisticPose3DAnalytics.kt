/*
 * Registers a component that joins 3D body keypoints with optional hand pose and face mesh results
 * into a HolisticPose3DResult event. Like the 2D component, it requests no models. pipelinesFor
 * builds one merge pipeline from the event bus and the hand-wrist distance limit held in
 * HolisticPose3dConfig. Descriptors for the consumed and produced events tell the runtime how to
 * wire that pipeline between the body, hand and face producers and any consumers of the holistic
 * result.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.analytics.pose.FaceMeshResult
import com.rennorel.engine.analytics.pose.HandPoseResult
import com.rennorel.engine.analytics.pose.HolisticPose3DResult
import com.rennorel.engine.analytics.pose.experimental.pipelines.holisticpose3d.mergeHolisticPose3DPipeline
import com.rennorel.engine.analytics.pose3d.KeyPointPose3dResult
import com.rennorel.engine.components.ConsumedEventDescriptor
import com.rennorel.engine.components.ConsumedEvents
import com.rennorel.engine.components.ProducedEventDescriptor
import com.rennorel.engine.components.ProducedEvents
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.ml.MLComponent
import com.rennorel.engine.ml.ModelIdentifier
import com.rennorel.engine.pipeline.Pipeline

/**
 * Unlike HolisticPose2DAnalytics, this object has no ExperimentalCoachAPI marker.
 */
object HolisticPose3DAnalytics : MLComponent<HolisticPose3dConfig>() {
    override val title = "Holistic Pose 3D Analytics"
    override val description =
        "HolisticPose3DAnalytics merges the outputs of Pose3DAnalytics, HandPoseAnalytics and FaceMeshAnalytics\n" +
                "to produce a holistic pose for each detected person.\n" +
                "The holistic pose consists of body, hand and face keypoints (if available). "
    override val category: String = "Human Body"
    override val useCase: String =
        "Use this when you need body pose, the hands and face keypoints in 3D of each detected person.\n" +
        "The key points in the HolisticPose3DResult can be used to analyze motion of the body, face and hands at " +
                "the same time, or animate complete 3D avatars."
    override val limitations: String =
        "        "

    /**
     * Returns a new HolisticPose3dConfig whose single setting is backed by the
     * HandWristTimesTorsoHeightDistance parameter.
     */
    override fun instantiateConfig(): HolisticPose3dConfig = HolisticPose3dConfig()

    /**
     * 3D body keypoints use the descriptor's default flags, while hand and face results are
     * consumed with flags = 1 (OptionalEvent).
     */
    override fun consumes(): ConsumedEvents = ConsumedEvents(
        listOf(
            ConsumedEventDescriptor(KeyPointPose3dResult),
            ConsumedEventDescriptor(HandPoseResult, flags = ConsumedEventDescriptor.OptionalEvent),
            ConsumedEventDescriptor(FaceMeshResult, flags = ConsumedEventDescriptor.OptionalEvent)
        )
    )

    /**
     * HolisticPose3DResult is the only event type declared as output.
     */
    override fun produces(): ProducedEvents = ProducedEvents(
        listOf(
            ProducedEventDescriptor(HolisticPose3DResult)
        )
    )

    /**
     * Returns an empty list, since this component only combines results from other components and
     * runs no model of its own.
     */
    override fun modelsFor(config: HolisticPose3dConfig): List<ModelIdentifier> =
        emptyList()

    /**
     * The limit is read once, when the pipeline is built, and that value is passed in, so a later
     * config change only affects pipelines built afterwards.
     */
    override fun pipelinesFor(bus: TypeDispatcher, config: HolisticPose3dConfig): List<Pipeline> = listOf(
        mergeHolisticPose3DPipeline(
            bus,
            config.handWristTimesTorsoHeightDistance,
        )
    )
}
