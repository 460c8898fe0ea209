/*
 * Defines the AR Publisher component: its descriptive text, the event types it declares, and how a
 * config becomes pipelines. The host reads produces() to learn the events, calls
 * instantiateConfig() to get a default config, and passes a config with the event bus to
 * pipelinesFor().
 */
package com.rennorel.engine.ar.components

import com.rennorel.engine.ar.ARFrame
import com.rennorel.engine.ar.arFramePublisher
import com.rennorel.engine.camera.CameraFrame
import com.rennorel.engine.camera.FrameMeta
import com.rennorel.engine.components.Component
import com.rennorel.engine.components.ProducedEventDescriptor
import com.rennorel.engine.components.ProducedEvents
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.pipeline.Pipeline

/**
 * ARPublisher captures AR frames from the augmented reality video source (mobile/device camera).
 *
 * The component works with the configured [ARPublisherConfig.arSource] to deliver the live AR frames to the pipeline.
 *
 * ## Produces Events
 *
 * [ARFrame], [CameraFrame] and [FrameMeta].
 */
object ARPublisher : Component<ARPublisherConfig>() {
    override val category: String = "Core"
    override val title: String = "AR Publisher"
    override val description: String =
        "ARPublisher captures AR frames from the augmented reality video source (mobile/device camera)."

    override val useCase: String =
        "Solutions that interact with real world or movement of the camera require additional information to interact or augment the reality."

    override val limitations: String = """
        AR technology among others ARKit, ARCore or ARFoundation require a decent calibrated hardware platform and constantly consumes resources to actively
        track the reality. This may affect low performance target devices and requires special treatment to support a broad set of devices.
    """.trimIndent()

    /**
     * Declares the event types the pipeline is expected to emit, in a fixed order: AR frame, then
     * camera frame, then frame metadata.
     */
    override fun produces(): ProducedEvents {
        return ProducedEvents(listOf(
            ProducedEventDescriptor(ARFrame),
            ProducedEventDescriptor(CameraFrame),
            ProducedEventDescriptor(FrameMeta)
        ))
    }

    override fun pipelinesFor(
        bus: TypeDispatcher,
        config: ARPublisherConfig
    ): List<Pipeline> {
        // Builds exactly one pipeline. Only the source, target FPS and keep-alive values are
        // passed to it, so position and world tracking set on the config are not used by this
        // call.
        return listOf(
            arFramePublisher(bus, config.arSource, config.targetFps, config.frameKeepAlive)
        )
    }

    /**
     * Returns a new instance on each call, with an empty source, the back camera, world tracking
     * off and the default target FPS.
     */
    override fun instantiateConfig(): ARPublisherConfig {
       return ARPublisherConfig()
    }
}
