/*
 * Holds the settings ImagePublisher uses for a run: image folder, target frame rate, sensor
 * rotation and lens facing, each delegated to its parameter descriptor.
 */
package com.rennorel.engine.recording.components

import com.rennorel.engine.camera.Camera
import com.rennorel.engine.components.ComponentConfig
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.runtime.parameter.parameter

class ImagePublisherConfig internal constructor(
    imageFolder: String = "",
    targetFps: Int = ImagePublisherTargetFPS.defaultValue
) : ComponentConfig() {
    var imageFolder by parameter(ImageFolder, imageFolder)

    /**
     * ImagePublisher spaces frame timestamps 1/targetFps apart.
     */
    var targetFps by parameter(ImagePublisherTargetFPS, targetFps)

    var rotation: Rotation by parameter(ImagePublisherSensorRotation)

    var lensFacing: Camera.LensFacing by parameter(ImagePublisherLensFacing)
}
