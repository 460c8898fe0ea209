/*
 * Declares the hand pose analytics component, which consumes camera frames and hand palm detection
 * results and produces hand pose results. The actual work is delegated to handPosePipeline. That
 * pipeline receives the bus, the config's handPoseModel and the config's frame rate,
 * hands-per-frame limit, queue size, concurrency, handedness and hand size settings. Because
 * modelsFor and pipelinesFor read the same config field, the model the component reports is the
 * one its pipeline runs.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.analytics.pose.HandPalmDetectorResult
import com.rennorel.engine.analytics.pose.HandPoseResult
import com.rennorel.engine.analytics.pose.experimental.pipelines.handPosePipeline
import com.rennorel.engine.camera.CameraFrame
import com.rennorel.engine.components.ConsumedEventDescriptor
import com.rennorel.engine.components.ConsumedEvents
import com.rennorel.engine.components.ProducedEventDescriptor
import com.rennorel.engine.components.ProducedEvents
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.ml.MLComponent
import com.rennorel.engine.ml.ModelIdentifier
import com.rennorel.engine.pipeline.Pipeline

object HandPoseAnalytics : MLComponent<HandPoseConfig>() {
    override fun instantiateConfig(): HandPoseConfig = HandPoseConfig()

    override fun consumes(): ConsumedEvents {
        return ConsumedEvents(
            listOf(
                ConsumedEventDescriptor(CameraFrame),
                ConsumedEventDescriptor(HandPalmDetectorResult)
            )
        )
    }

    override fun produces(): ProducedEvents {
        return ProducedEvents(
            listOf(
                ProducedEventDescriptor(HandPoseResult)
            )
        )
    }

    /**
     * Reports exactly one model per config, so changing handPoseModel changes both the reported
     * model and the model the pipeline is built with.
     */
    override fun modelsFor(config: HandPoseConfig): List<ModelIdentifier> {
        return listOf(config.handPoseModel)
    }

    /**
     * Returns a single pipeline, and every tuning value is passed by name straight from config, so
     * a new HandPoseConfig default takes effect here with no edit.
     */
    override fun pipelinesFor(bus: TypeDispatcher, config: HandPoseConfig): List<Pipeline> {
        return listOf(
            handPosePipeline(
                model = config.handPoseModel,
                bus = bus,
                framesPerSecond = config.framesPerSecond,
                maxNumberOfHandsPerFrame = config.maxNumberOfHandsPerFrame,
                maxQueueSize = config.maxQueueSize,
                maxConcurrency = config.maxConcurrency,
                handednessThreshold = config.handednessThreshold,
                preferredHandedness = config.preferredHandedness,
                handSize = config.handSize,
            ))
    }

    override val title = "Hand Pose Analytics"
    override val description = "HandPoseAnalytics estimates hand poses in the camera image."
    override val category = "Human Body"
    override val useCase =
        """Hand pose estimation is the feature of choice for many training applications and simulations where the user's hand needs to be detected.

The hand pose estimate provides the handedness and the location of the joints.
The joint location estimate requires an assumption on the true hand size. 
If this parameter is inaccurate absolute distances between joints are inaccurate as well.
Relative distances and angles between joints are not affected.  """
}
