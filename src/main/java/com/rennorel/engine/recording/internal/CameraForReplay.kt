package com.rennorel.engine.recording.internal

import com.rennorel.engine.camera.Camera
import com.rennorel.engine.camera.ImageDimension
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.math.Float3x3
import com.rennorel.engine.math.Float4x4
import kotlinx.serialization.Serializable

/**
 * Recordings that lack sensorRotation or lensFacing still decode, falling back to a 90-degree
 * rotation and the back lens.
 */
@Serializable
internal data

/**
 * Serializable snapshot of a [Camera].
 *
 * The matrices are kept as [FloatArray] fields and turned back into
 * [Float3x3] / [Float4x4] by [toCamera].
 */
class CameraForReplay(
    val intrinsicsMatrix: FloatArray,
    val cameraPose: FloatArray,
    val viewMatrix: FloatArray,
    val imageDimensions: Pair<Int, Int>,
    val sensorRotation: Rotation = Rotation.Rotate90Degree,
    val lensFacing: Camera.LensFacing = Camera.LensFacing.BACK
) {
    /**
     * The pair's first and second go to ImageDimension in that order, so recording and replay must
     * agree on it.
     */
    fun toCamera(
    ): Camera = Camera(
        Float3x3(intrinsicsMatrix),
        Float4x4(cameraPose),
        Float4x4(viewMatrix),
        ImageDimension(
            imageDimensions.first,
            imageDimensions.second
        ),
        sensorRotation,
        lensFacing
    )
}
