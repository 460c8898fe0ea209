/*
 * Registers skeleton 3D estimation as a singleton ML component that takes HolisticPose2DResult
 * events, emits SkeletonPose3dResult events and is set up from a SkeletonPose3DConfig. Both the
 * model list and the pipeline read the config's skeletonPose3dModel, so the model that is reported
 * is the one the pipeline runs. That property loads lazily and rejects any model whose type is not
 * MotionetPose3d.
 */
package com.rennorel.engine.analytics.pose3d.components

import com.rennorel.engine.analytics.pose.HolisticPose2DResult
import com.rennorel.engine.analytics.pose3d.skeleton.SkeletonPose3dResult
import com.rennorel.engine.analytics.pose3d.skeleton.skeletonPose3dPipeline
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
 * An [MLComponent] that estimates a 3D skeleton with body and hands
 * from 2D detections of the same.
 */
@ExperimentalCoachAPI
object SkeletonPose3DAnalytics : MLComponent<SkeletonPose3DConfig>() {

    override val title: String = "Skeleton Pose 3D Analytics"
    override val description: String = "SkeletonPose3DAnalytics can estimate a 3D skeleton with body and hands" +
            " from a 2D body/hands detections."
    override val category: String = "Human Body"

    override val useCase: String =
        "SkeletonPose3D can be used for any case where the movements of the person in front " +
                "of the camera need to be transferred to the 3D environment. " +
                "\nIt is especially useful for animating an avatar in a 3D engine like Unity."

    override fun instantiateConfig() = SkeletonPose3DConfig()

    override fun consumes() = ConsumedEvents(listOf(ConsumedEventDescriptor(HolisticPose2DResult)))

    override fun produces() = ProducedEvents(listOf(ProducedEventDescriptor(SkeletonPose3dResult)))

    /**
     * The first read of skeletonPose3dModel, here or in pipelinesFor, loads it from the
     * skeletonModelConfig path and throws if the loaded type is not MotionetPose3d.
     */
    override fun modelsFor(config: SkeletonPose3DConfig): List<ModelIdentifier> = listOf(
        config.skeletonPose3dModel,
    )

    /**
     * Returns exactly one pipeline on the given bus. Its model and minimum joint score both come
     * from this config.
     */
    override fun pipelinesFor(bus: TypeDispatcher, config: SkeletonPose3DConfig): List<Pipeline> = listOf(
        skeletonPose3dPipeline(
            bus,
            config.skeletonPose3dModel,
            config.minimumJointScoreToUseAsInput,
        )
    )

}
