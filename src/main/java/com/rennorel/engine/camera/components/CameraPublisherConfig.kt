/*
 * Holds CameraPublisher's settings as properties delegated to parameter descriptors, which supply
 * each setting's id, metadata and constraints.
 */
package com.rennorel.engine.camera.components

import com.rennorel.engine.camera.Position
import com.rennorel.engine.camera.VideoSource
import com.rennorel.engine.components.ComponentConfig
import com.rennorel.engine.runtime.parameter.parameter

@Suppress("UNUSED")
public class CameraPublisherConfig(
    source: VideoSource = EmptyVideoSource,
    position: Position = Position.FRONT,
    targetFps: Int = TargetFPS.defaultValue,
) : ComponentConfig() {

    /**
     * Defaults to EmptyVideoSource, which ignores subscribers and so supplies no frames until
     * another source is assigned.
     */
    public var cameraSource: VideoSource by parameter(
        VideoSourceParameter, source
    )

    public var targetFps: Int by parameter(TargetFPS, targetFps)

    public var position: Position by parameter(CameraPosition, position)

    public var frameKeepAlive: Double by parameter(VideoSourceFrameKeepAliveTimeout)
}
