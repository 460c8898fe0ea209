/*
 * Registers a component that consumes FrameMeta events, produces CameraPlacementEvent and builds
 * its pipeline from a CameraPlacementConfig. pipelinesFor passes the config's cuboid provider,
 * maximum distance and optional height and rotation settings into cameraPlacementPipeline. The
 * strings and declared event lists describe the component to the surrounding framework.
 */
package com.rennorel.engine.cameraplacement

import com.rennorel.engine.camera.FrameMeta
import com.rennorel.engine.components.Component
import com.rennorel.engine.components.ConsumedEventDescriptor
import com.rennorel.engine.components.ConsumedEvents
import com.rennorel.engine.components.ProducedEventDescriptor
import com.rennorel.engine.components.ProducedEvents
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.pipeline.Pipeline

object CameraPlacementAnalytics : Component<CameraPlacementConfig>() {
    override val title: String = "Camera Placement Analytics"
    override val description: String = """
        CameraPlacementAnalytics is configured with a set of cuboids that describe areas required to be in the camera view.
        It then actively tracks the camera position and determines a possible placement of the camera to view all configured cuboids.
    """.trimIndent()
    override val useCase: String = "Use this analytics to guide the user to place the camera in a good position so that all important areas are visible."
    override val limitations: String = """
        The current version requires augmented reality.

        Occlusions or other objects in the view are not considered for possible camera placements. Hence, the camera may have a good view angle
        from a given position, but may not entirely capture the areas.
    """.trimIndent()
    override val category: String = "Core"

    /**
     * The new config has no cuboid provider, so pipelinesFor yields no pipeline until a provider
     * is set.
     */
    override fun instantiateConfig(): CameraPlacementConfig {
        return CameraPlacementConfig()
    }

    override fun consumes(): ConsumedEvents {
        return ConsumedEvents(listOf(
            ConsumedEventDescriptor(FrameMeta),
        ))
    }

    override fun produces(): ProducedEvents {
        return ProducedEvents(listOf(
            ProducedEventDescriptor(CameraPlacementEvent),
        ))
    }

    /**
     * The provider is copied into a local once, so the null check and the call see the same value
     * even if another thread replaces the thread-safe property in between.
     */
    override fun pipelinesFor(bus: TypeDispatcher, config: CameraPlacementConfig): List<Pipeline> {
        val cuboidProvider = config.cuboidProvider
        // Without a provider, listOfNotNull returns an empty list. Height and rotation become null
        // unless their flags are set. For example, hasFixedRotation true with
        // fixedRotationPortrait true gives Rotate90Degree, and with it false gives Rotate0Degree.
        return listOfNotNull(
            if (cuboidProvider != null)
                cameraPlacementPipeline(
                    typeDispatcher = bus,
                    cuboidProvider = cuboidProvider,
                    maxObjectTrackable = config.maxCameraDistance,
                    fixedCameraHeight = if (config.hasFixedCameraHeight) config.fixedCameraHeight else null,
                    fixedRotation = if (config.hasFixedRotation) if (config.fixedRotationPortrait) Rotation.Rotate90Degree else Rotation.Rotate0Degree else null
                )
            else null
        )
    }
}
