/*
 * Pose3DAnalytics registers a 3D pose component with the engine. It declares that it consumes 2D
 * keypoint results, plus AR frames when they are available, and that it produces 3D keypoint
 * results. A Pose3DConfig from instantiateConfig names the model to load through modelsFor and
 * carries the settings that pipelinesFor hands to a single pose3d pipeline on the event bus. A
 * nested helper pre-configures sensor components with a sampling rate of 100.
 */
package com.rennorel.engine.analytics.pose3d.components

import com.rennorel.engine.analytics.pose.KeyPointPose2dResult
import com.rennorel.engine.analytics.pose3d.KeyPointPose3dResult
import com.rennorel.engine.analytics.pose3d.pose3dPipeline
import com.rennorel.engine.ar.ARFrame
import com.rennorel.engine.components.ConsumedEventDescriptor
import com.rennorel.engine.components.ConsumedEvents
import com.rennorel.engine.components.NamedComponent
import com.rennorel.engine.components.ProducedEventDescriptor
import com.rennorel.engine.components.ProducedEvents
import com.rennorel.engine.components.parameters.ComponentPreConfiguration
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.ml.MLComponent
import com.rennorel.engine.ml.ModelIdentifier
import com.rennorel.engine.pipeline.Pipeline
import com.rennorel.engine.runtime.parameter.override
import com.rennorel.engine.sensors.components.SamplingRate
import com.rennorel.engine.sensors.components.SensorComponentConfig

/**
 * Estimates 3D body pose keypoints from 2D body pose detections, using
 * [KeyPointPose2dResult] and [ARFrame] events as input.
 */
object Pose3DAnalytics : MLComponent<Pose3DConfig>() {
    override val title: String = "Pose 3D Analytics"

    override val description: String = """
        Pose3DAnalytics can estimate 3D body pose keypoints from a 2D body pose detection.
    """.trimIndent()

    override val category: String = "Human Body"

    override val useCase: String = """
        Pose3D can be used for any case where the movements of the person in front of the camera need to be transferred to the 3D environment. 
        E.g. to animate a 3D avatar in a 3D engine like Unity. See als HolisticPose3DAnalytics for additional hands and face.
    """.trimIndent()

    /**
     * Each call builds a new Pose3DConfig, so separate component instances do not share
     * configuration state.
     */
    override fun instantiateConfig(): Pose3DConfig {
        return Pose3DConfig()
    }

    override fun consumes(): ConsumedEvents {
        // ARFrame is marked optional, so the component can run on 2D results alone, while
        // KeyPointPose2dResult stays required.
        return ConsumedEvents(
            listOf(
                ConsumedEventDescriptor(KeyPointPose2dResult),
                ConsumedEventDescriptor(ARFrame, ConsumedEventDescriptor.OptionalEvent)
            )
        )
    }

    override fun produces(): ProducedEvents {
        return ProducedEvents(
            listOf(
                ProducedEventDescriptor(KeyPointPose3dResult)
            )
        )
    }

    /**
     * Only the pose3d model is listed, so it is the one model the runtime has to provide for this
     * config.
     */
    override fun modelsFor(config: Pose3DConfig): List<ModelIdentifier> {
        return listOf(
            config.pose3dModel
        )
    }

    override fun pipelinesFor(bus: TypeDispatcher, config: Pose3DConfig): List<Pipeline> {
        // The with block lets the config's properties be passed by name. The arguments are
        // positional, so their order has to follow pose3dPipeline's parameter list, or two values
        // of the same type could silently swap.
        with(config) {
            return listOf(
                pose3dPipeline(
                    bus, pose3dModel, localizePose3dOnARPlane, minimumJointScoreToUseAsInput,
                    knownPersonSize, shiftAnnealingFactorCc, heightAnnealingFactorCc,
                    keepAllPose3dJointPredictions
                )
            )
        }
    }

    object Configurations {
        /**
         * Pre-configures a sensor component for use with [Pose3DAnalytics]
         * by overriding its [SamplingRate] with 100.
         */
        fun NamedComponent<SensorComponentConfig>.for3dPoseAnalytics(): ComponentPreConfiguration<SensorComponentConfig, NamedComponent<SensorComponentConfig>> {
            // The extension wraps the receiving sensor component in a pre-configuration whose
            // block overrides SamplingRate with 100.
            return ComponentPreConfiguration(this) {
                override(SamplingRate, 100)
            }
        }
    }
}
