package com.rennorel.engine.coordinates

import com.rennorel.engine.camera.Camera
import com.rennorel.engine.camera.HasCamera
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.device.currentInterfaceRotation
import com.rennorel.engine.math.Float3x3

/**
 * Implementers supply objects2D and a camera; the default methods transform every object.
 */
interface Has2dObjects<T> : HasCamera {

    /**
     * All collection of objects that implement Is2dObject and can be transformed.
     * Example: A list of bounding boxes.
     */
    val objects2D: List<Is2dObject<T>>

    /**
     * Results keep the order of objects2D.
     */
    fun transform2d(affineTransform: Float3x3, round: Boolean = false): List<T> =
        objects2D.transform2d(affineTransform, round)

    /**
     * Returns the list of objects transformed to the screen based on the current interface orientation and the camera's lens facing.
     */
    fun cameraToScreen(screenWidth: Int, screenHeight: Int): List<T> =
        cameraToScreen(screenWidth, screenHeight, currentInterfaceRotation())

    /**
     * Mirroring follows the camera: true only for a front-facing lens.
     */
    fun cameraToScreen(screenWidth: Int, screenHeight: Int, rotation: Rotation): List<T> =
        cameraToScreen(screenWidth, screenHeight, rotation, camera.lensFacing == Camera.LensFacing.FRONT)

    /**
     * One screen matrix is built for the whole list, and coordinates are rounded.
     */
    fun cameraToScreen(screenWidth: Int, screenHeight: Int, rotation: Rotation, mirror: Boolean): List<T> =
        objects2D.cameraToScreen(camera, screenWidth, screenHeight, rotation, mirror)
}
