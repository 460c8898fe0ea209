package com.rennorel.engine.analytics.pose.posecore

import com.rennorel.engine.camera.Camera
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.math.Float3x3
import com.rennorel.engine.math.Float4x4

// Coordinate system flags on the landmarks metadata: 8 = world, 4 = camera, 2 = image, 0x80 = pixel, 0x10 = undefined
fun getNamedTransform(
    landmarks: Landmarks,
    camera: Camera,
    targetCoordinateSystem: NamedCoordinateSystem
): Float4x4 {
    // Flags are tested in a fixed order (world, camera, image, then pixel), so if several bits are
    // set the first match decides the source system. The undefined bit 0x10 and a zero value both
    // end in the final error.
    return if ((landmarks.metadata.flags and 8L) == 8L) {
        when (targetCoordinateSystem) {
            // PIXEL needs a divide by z after the IMAGE transform, which one matrix cannot
            // express, so callers must do that step themselves.
            NamedCoordinateSystem.PIXEL -> error("PIXEL transform not available. Use IMAGE transform and divide the transformed landmarks by z")
            NamedCoordinateSystem.MODEL -> error("MODEL transform not available")
            NamedCoordinateSystem.WORLD -> Float4x4.IDENTITY
            NamedCoordinateSystem.CAMERA -> camera.viewMatrix
            NamedCoordinateSystem.IMAGE -> camera.worldToImageTransform
        }
    } else if ((landmarks.metadata.flags and 4L) == 4L) {
        when (targetCoordinateSystem) {
            NamedCoordinateSystem.PIXEL -> error("PIXEL transform not available. Use IMAGE transform and divide the transformed landmarks by z")
            NamedCoordinateSystem.MODEL -> error("MODEL transform not available")
            NamedCoordinateSystem.WORLD -> camera.cameraPose
            NamedCoordinateSystem.CAMERA -> Float4x4.IDENTITY
            NamedCoordinateSystem.IMAGE -> camera.cameraToImageTransform
        }
    } else if ((landmarks.metadata.flags and 2L) == 2L) {
        when (targetCoordinateSystem) {
            NamedCoordinateSystem.PIXEL -> error("PIXEL transform not available. Use IMAGE transform and divide the transformed landmarks by z")
            NamedCoordinateSystem.MODEL -> error("MODEL transform not available")
            NamedCoordinateSystem.WORLD -> camera.imageToWorldTransform
            NamedCoordinateSystem.CAMERA -> camera.imageToCameraTransform
            NamedCoordinateSystem.IMAGE -> Float4x4.IDENTITY
        }
    } else if ((landmarks.metadata.flags and 0x80L) == 0x80L) {
        when (targetCoordinateSystem) {
            NamedCoordinateSystem.PIXEL -> Float4x4.IDENTITY
            NamedCoordinateSystem.MODEL -> error("MODEL transform not available")
            NamedCoordinateSystem.WORLD -> camera.imageToWorldTransform
            NamedCoordinateSystem.CAMERA -> camera.imageToCameraTransform
            NamedCoordinateSystem.IMAGE -> Float4x4.IDENTITY
        }
    } else {
        error("not implemented. Landmarks not in supported Coords. Flags = ${landmarks.metadata.flags}")
    }
}


/**
 * Returns the transform into a sky-up aligned system for the coordinate system the landmarks are in,
 * taking into account the [Rotation] of the device.
 */
fun getTransformToSkyUp(landmarks: Landmarks, camera: Camera, deviceRotation: Rotation): Float4x4 {
    // Same flag precedence as getNamedTransform. The difference is that 0x10 gets its own error,
    // and only when none of the four known bits is set.
    return if ((landmarks.metadata.flags and 8L) == 8L) {
        getTransformToSkyUp(NamedCoordinateSystem.WORLD, camera, deviceRotation)
    } else if ((landmarks.metadata.flags and 4L) == 4L) {
        getTransformToSkyUp(NamedCoordinateSystem.CAMERA, camera, deviceRotation)
    } else if ((landmarks.metadata.flags and 2L) == 2L) {
        getTransformToSkyUp(NamedCoordinateSystem.IMAGE, camera, deviceRotation)
    } else if ((landmarks.metadata.flags and 0x80L) == 0x80L) {
        getTransformToSkyUp(NamedCoordinateSystem.PIXEL, camera, deviceRotation)
    } else if ((landmarks.metadata.flags and 0x10L) == 0x10L) {
        error("Coordinate system of landmarks is undefined, don't know how to handle this")
    } else {
        error("No CoordinateSystem flag is set on the landmarks metadata. Don't know how to calculate the transformation.")
    }
}

/**
 * Returns a 4x4 that brings landmarks in the given system to sky-up for the given device rotation.
 * WORLD already counts as sky-up, so it gets identity.
 */
fun getTransformToSkyUp(
    currentCoordinateSystem: NamedCoordinateSystem,
    camera: Camera,
    deviceRotation: Rotation
): Float4x4 {
    return when (currentCoordinateSystem) {
        NamedCoordinateSystem.MODEL -> error("MODEL Coordinate system is undefined, don't know how to handle this")
        NamedCoordinateSystem.WORLD -> Float4x4.identity

        // Camera space switches on the inverse of the device rotation (unary minus), while IMAGE
        // and PIXEL below switch on the device rotation itself. getTransformToCompensateSkyUp
        // swaps the two.
        NamedCoordinateSystem.CAMERA -> {
            (-deviceRotation).let { rotationToUpright ->
                when (rotationToUpright) {
                    Rotation.Rotate0Degree -> {
                        Float3x3.IDENTITY
                    }

                    // A quarter turn in the x-y plane; the last row and column leave z unchanged.
                    Rotation.Rotate90Degree -> {
                        Float3x3(
                            floatArrayOf(
                                +0f, 1f, 0f,
                                -1f, 0f, 0f,
                                0f, 0f, 1f,
                            )
                        )
                    }

                    Rotation.Rotate180Degree -> {
                        Float3x3(
                            floatArrayOf(
                                -1f, +0f, 0f,
                                +0f, -1f, 0f,
                                0f, 0f, 1f,
                            )
                        )
                    }

                    Rotation.Rotate270Degree -> {
                        Float3x3(
                            floatArrayOf(
                                +0f, -1f, 0f,
                                +1f, +0f, 0f,
                                0f, 0f, 1f,
                            )
                        )
                    }
                }
            }.to4x4()
        }

        // Here the 3x3 acts on 2D homogeneous points (x, y, 1), so the third triple of each matrix
        // carries the offset that moves rotated points back into the image bounds.
        NamedCoordinateSystem.IMAGE,
        NamedCoordinateSystem.PIXEL -> {
            // Dimensions are read on every call, so the offsets follow the camera's current image
            // size.
            val w = camera.getImageDimension().width
            val h = camera.getImageDimension().height

            // rotate based on the device rotation, translating back into the image bounds
            when (deviceRotation) {
                Rotation.Rotate0Degree -> {
                    // rotate to sky up
                    Float3x3.IDENTITY
                }

                // A quarter turn swaps the axes, so the offset uses h. The 180 degree case needs
                // both w and h, and the 270 degree case needs w.
                Rotation.Rotate90Degree -> {
                    Float3x3(
                        floatArrayOf(
                            +0f, 1f, 0f,
                            -1f, 0f, 0f,
                            h, 0f, 1f,
                        )
                    )
                }

                Rotation.Rotate180Degree -> {
                    Float3x3(
                        floatArrayOf(
                            -1f, +0f, 0f,
                            +0f, -1f, 0f,
                            w, h, 1f,
                        )
                    )
                }

                Rotation.Rotate270Degree -> {
                    Float3x3(
                        floatArrayOf(
                            +0f, -1f, 0f,
                            +1f, +0f, 0f,
                            0f, w, 1f,
                        )
                    )
                }
            }.to4x4()
        }
    }
}

/**
 * Returns a 3x3, not a 4x4. It uses the opposite rotation sign per system compared with
 * getTransformToSkyUp.
 */
fun getTransformToCompensateSkyUp(
    currentCoordinateSystem: NamedCoordinateSystem,
    camera: Camera,
    deviceRotation: Rotation
): Float3x3 {
    return when (currentCoordinateSystem) {
        NamedCoordinateSystem.MODEL -> error("MODEL Coordinate system is undefined, don't know how to handle this")
        // Spelled out element by element, but equal to Float3x3.IDENTITY.
        NamedCoordinateSystem.WORLD -> {
            Float3x3(
                floatArrayOf(
                    +1f, 0f, 0f,
                    0f, +1f, 0f,
                    0f, 0f, 1f
                )
            )
        }

        NamedCoordinateSystem.CAMERA -> {
            when (deviceRotation) {
                Rotation.Rotate0Degree -> {
                    // rotate to sky up
                    Float3x3.IDENTITY
                }
                Rotation.Rotate90Degree -> {
                    Float3x3(
                        floatArrayOf(
                            +0f, 1f, 0f,
                            -1f, 0f, 0f,
                            0f, 0f, 1f,
                        )
                    )
                }

                Rotation.Rotate180Degree -> {
                    Float3x3(
                        floatArrayOf(
                            -1f, +0f, 0f,
                            +0f, -1f, 0f,
                            0f, 0f, 1f,
                        )
                    )
                }

                Rotation.Rotate270Degree -> {
                    Float3x3(
                        floatArrayOf(
                            +0f, -1f, 0f,
                            +1f, +0f, 0f,
                            0f, 0f, 1f,
                        )
                    )
                }
            }
        }

        NamedCoordinateSystem.IMAGE,
        NamedCoordinateSystem.PIXEL -> {
            // Negated here but not in the CAMERA branch, which is the reverse of
            // getTransformToSkyUp.
            val rotation = -deviceRotation
            val w = camera.getImageDimension().width
            val h = camera.getImageDimension().height
            when (rotation) {
                Rotation.Rotate0Degree -> {
                    // rotate to sky up
                    Float3x3.IDENTITY
                }
                Rotation.Rotate90Degree -> {
                    Float3x3(
                        floatArrayOf(
                            +0f, 1f, 0f,
                            -1f, 0f, 0f,
                            h, 0f, 1f,
                        )
                    )
                }

                Rotation.Rotate180Degree -> {
                    Float3x3(
                        floatArrayOf(
                            -1f, +0f, 0f,
                            +0f, -1f, 0f,
                            w, h, 1f,
                        )
                    )
                }

                Rotation.Rotate270Degree -> {
                    Float3x3(
                        floatArrayOf(
                            +0f, -1f, 0f,
                            +1f, +0f, 0f,
                            0f, w, 1f,
                        )
                    )
                }
            }
        }
    }
}
