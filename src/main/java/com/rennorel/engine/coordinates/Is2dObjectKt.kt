/*
 * Extends iterables of Is2dObject with batch transforms that map each element through one matrix
 * into a new list, in iteration order.
 */
@file:JvmName("Is2dObjectKt")

package com.rennorel.engine.coordinates

import com.rennorel.engine.camera.Camera
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.math.Float3x3

@JvmOverloads
fun <T, S : Is2dObject<T>> Iterable<S>.transform2d(affineTransform: Float3x3, round: Boolean = false): List<T> =
    map { it.transform2d(affineTransform, round) }

/**
 * Computes the camera's screen matrix once for all elements and always rounds the results.
 */
fun <T, S : Is2dObject<T>> Iterable<S>.cameraToScreen(
    camera: Camera,
    screenWidth: Int,
    screenHeight: Int,
    rotation: Rotation,
    mirror: Boolean
): List<T> =
    camera.getTransformToScreenCoordinates(screenWidth, screenHeight, rotation, mirror).let { transform2d(it, true) }
