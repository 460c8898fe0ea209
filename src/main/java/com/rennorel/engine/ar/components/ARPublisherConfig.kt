package com.rennorel.engine.ar.components

import com.rennorel.engine.ar.AugmentedRealitySource
import com.rennorel.engine.camera.Position
import com.rennorel.engine.camera.components.CameraPosition
import com.rennorel.engine.camera.components.TargetFPS
import com.rennorel.engine.components.ComponentConfig
import com.rennorel.engine.runtime.parameter.parameter

/**
 * Constructor arguments only seed parameter defaults. frameKeepAlive takes no argument and relies
 * on its parameter object alone.
 */
class ARPublisherConfig(
    source: AugmentedRealitySource = EmptyAugmentedRealitySource,
    position: Position = Position.BACK,
    worldTracking: Boolean = false,
    targetFps: Int = TargetFPS.defaultValue,
) : ComponentConfig() {
    /**
     * Augmented Reality video capture source.
     */
    var arSource by parameter(AugmentedRealitySourceParameter, source)

    /**
     * Target FPS for the camera. Defaults to the configured target FPS parameter value.
     */
    var targetFps by parameter(TargetFPS, targetFps)

    /**
     * Camera position (front or back). Defaults to the back camera.
     */
    var position by parameter(CameraPosition, position)

    /**
     * Enable support for world tracking.
     */
    var worldTrackingEnabled by parameter(WorldTrackingEnabled, worldTracking)

    /**
     * Defines how long in seconds frames with their image data are kept alive.
     *
     * Larger values increase the memory usage heavily.
     */
    var frameKeepAlive by parameter(AugmentedRealityFrameKeepAliveTimeout)
}
