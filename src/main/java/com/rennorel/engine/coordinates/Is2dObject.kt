package com.rennorel.engine.coordinates

import com.rennorel.engine.camera.Camera
import com.rennorel.engine.camera.HasCamera
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.logging.Logger
import com.rennorel.engine.math.Float3x3

interface Is2dObject<T> {

    /**
     * Transforms the object by the given matrix. If the object cannot be transformed properly for whatever reason, null should be returned.
     * @param affineTransform The transformation matrix.
     * @param round Determines if the resulting coordinates should be rounded before creating a new object.
     */
    fun transform2d(affineTransform: Float3x3, round: Boolean = false): T

    /**
     * Returns the object transformed to the screen coordinate system.
     * If HasCamera is implemented, its camera is used; otherwise a warning is logged and null is returned.
     * @param mirror determines if the object should be mirrored on the vertical center line.
     */
    fun cameraToScreen(screenWidth: Int, screenHeight: Int, rotation: Rotation, mirror: Boolean): T? = if (this is HasCamera) {
        // Uses this object's own camera, then rounds the transformed coordinates.
        cameraToScreen(camera, screenWidth, screenHeight, rotation, mirror)
    } else {
        // Without a camera, no transform is possible, so this overload returns null rather than
        // throwing.
        logger.warn("No camera provided for object $this")
        null
    }

    /**
     * Always rounds, unlike transform2d, whose default is false.
     */
    fun cameraToScreen(camera: Camera, screenWidth: Int, screenHeight: Int, rotation: Rotation, mirror: Boolean): T {
        val transformMatrix = camera.getTransformToScreenCoordinates(screenWidth, screenHeight, rotation, mirror)
        return transform2d(transformMatrix, true)
    }

    companion object {
        /**
         * One logger is shared by every implementation.
         */
        val logger = Logger("Is2dObject")
    }
}
