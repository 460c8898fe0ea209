/*
 * Defines the camera component: it announces the frame and frame-metadata events it emits, builds
 * a default config on request, and turns a config into one frame-publishing pipeline attached to
 * the given bus. The remaining properties are descriptive text for the component.
 */
package com.rennorel.engine.camera.components

import com.rennorel.engine.camera.CameraFrame
import com.rennorel.engine.camera.FrameMeta
import com.rennorel.engine.camera.cameraFramePublisher
import com.rennorel.engine.components.Component
import com.rennorel.engine.components.ProducedEventDescriptor
import com.rennorel.engine.components.ProducedEvents
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.pipeline.Pipeline

public object CameraPublisher : Component<CameraPublisherConfig>() {

    /**
     * Declares the two event kinds in a single ProducedEvents descriptor.
     */
    override fun produces(): ProducedEvents {
        return ProducedEvents(
            listOf(
                ProducedEventDescriptor(CameraFrame),
                ProducedEventDescriptor(FrameMeta),
            )
        )
    }

    /**
     * Reads the source, target fps and keep-alive timeout from the config once, at call time, and
     * returns a single-element list.
     */
    override fun pipelinesFor(bus: TypeDispatcher, config: CameraPublisherConfig): List<Pipeline> {
        return listOf(
            cameraFramePublisher(
                bus,
                config.cameraSource,
                config.targetFps,
                config.frameKeepAlive
            )
        )
    }

    /**
     * Returns defaults: EmptyVideoSource, front position and TargetFPS's default value.
     */
    override fun instantiateConfig(): CameraPublisherConfig {
        return CameraPublisherConfig()
    }

    /**
     * These strings, through useCase and limitations, are not read by produces or pipelinesFor.
     */
    override val category: String = "Core"

    override val title: String = "Camera Publisher"

    override val description: String =
        "CameraPublisher captures camera frames from the video source (mobile/device camera)."

    override val useCase: String =
        "Whenever visual information is required, one can use this component to feed camera images and metadata into Coach-AI engine.\n\n" +
        "A camera resolution of 640x480 @ 30 hz is recommended for the majority of use-cases.\n\n" +
        "Increasing the camera resolution may allow to work with details further away.\n" +
        "A high-speed capture enables analytics to work with fast visual changes."

    override val limitations: String =
        """
        |High-resolution and high-speed camera captures increase the CPU load. Both configurations directly affect memory footprint and
        |processing time and may lead to out-of-memory issues or increased processing latency.
        """.trimMargin()
}
