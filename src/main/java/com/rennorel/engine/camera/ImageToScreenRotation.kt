package com.rennorel.engine.camera

import com.rennorel.engine.device.Rotation

/**
 * Calculates the image rotation reative to the device screen orientation.
 *
 * @param lensFacing the lens facing attribute of the camera.
 * @param sensorRotation the rotation relative to the device's "natural" (default) orientation.
 * @param deviceRotation the current rotation of the device relative to its "natural" (default) orientation.
 *
 * @return the image rotation relative to the device screen orientation.
 */
@Suppress("FunctionName")
public fun imageToScreenRotation(
    lensFacing: Camera.LensFacing,
    sensorRotation: Rotation,
    deviceRotation: Rotation,
): Rotation = when (lensFacing) {
    // Front and back lenses combine device rotation in opposite directions; any other lens facing
    // ignores device rotation and returns sensorRotation unchanged.
    Camera.LensFacing.FRONT -> sensorRotation - deviceRotation
    Camera.LensFacing.BACK -> sensorRotation + deviceRotation
    else -> sensorRotation
}
