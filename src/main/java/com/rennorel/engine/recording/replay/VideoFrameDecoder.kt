package com.rennorel.engine.recording.replay

import com.rennorel.engine.ar.internal.ARFrameMeta
import com.rennorel.engine.camera.Camera
import com.rennorel.engine.camera.CameraFrame
import com.rennorel.engine.camera.ImageDimension
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.device.Rotation.Rotate0Degree
import com.rennorel.engine.device.Rotation.Rotate180Degree
import com.rennorel.engine.device.Rotation.Rotate270Degree
import com.rennorel.engine.device.Rotation.Rotate90Degree
import com.rennorel.engine.lifecycle.Disposable
import com.rennorel.engine.math.Float3x3

internal interface VideoFrameDecoder : Disposable {
    var rotation: Rotation
    val isFinished: Boolean
    fun stop()
    fun nextFrame(): CameraFrame?

    @Throws(InterruptedException::class)
    fun nextFrame(meta: ARFrameMeta): CameraFrame?

    override fun dispose() {
    }

    /**
     * Builds frame metadata for a decoded video frame. videoRotation wins when set; otherwise the
     * decoder's current rotation is used.
     */
    fun createFrameMeta(
        imageDimension: ImageDimension,
        timestamp: Double,
        videoRotation: Rotation?, // If not set, use decoder's rotation
        lensFacing: Camera.LensFacing
    ): ARFrameMeta {
        val rotation = videoRotation ?: this.rotation
        // The 3x3 rotation is lifted to 4x4. The projection is the rotation itself and the view is
        // its inverse. The camera gets Rotate0Degree, so orientation lives only in these matrices
        // and the frame's rotation.
        val rotation3x3 = when (rotation) {
            Rotate0Degree -> Float3x3.IDENTITY
            // rotate ar frame by:
            // 90 degrees
            Rotate90Degree -> Float3x3(
                0f, 1f, 0f,
                -1f, 0f, 0f,
                0f, 0f, 1f
            )

            // 180 degrees
            Rotate180Degree -> Float3x3(
                -1f, 0f, 0f,
                0f, -1f, 0f,
                0f, 0f, 1f
            )

            // 270 degrees
            Rotate270Degree -> Float3x3(
                0f, -1f, 0f,
                1f, 0f, 0f,
                0f, 0f, 1f
            )
        }.to4x4()
        // The frame's rotation uses the same fallback, so it always matches the matrices above.
        return ARFrameMeta(
            timestamp = timestamp,
            camera = Camera(
                intrinsicsMatrix = Camera.estimateIntrinsicsMatrix(imageDimension),
                viewMatrix = rotation3x3.inverse(),
                cameraPose = rotation3x3,
                imageDimension = imageDimension,
                sensorRotation = Rotate0Degree,
                lensFacing = lensFacing
            ),
            rotation = videoRotation ?: this.rotation,
            0f,
            emptyList(),
        )
    }
}
