/*
 * Wraps an ARCore frame as an engine AR frame. The constructor reads the ARCore camera once and
 * builds an engine Camera from its pose matrices, image intrinsics and the session's sensor
 * rotation and lens facing. The screen rotation is then derived from that camera. The ARCore frame
 * itself is not kept, and retain and release act only on the attached image.
 */
package com.rennorel.engine.ar

import com.rennorel.engine.camera.Camera
import com.rennorel.engine.camera.ImageDimension
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.device.currentDeviceRotation
import com.rennorel.engine.device.currentInterfaceRotation
import com.rennorel.engine.event.Event
import com.rennorel.engine.image.Image
import com.rennorel.engine.logging.Logger
import com.rennorel.engine.math.Float3x3
import com.rennorel.engine.math.Float4x4
import com.google.ar.core.Frame

public class ARFrameAndroid internal constructor(
    frame: Frame,
    override val trackablePlanes: Collection<ARPlane>,
    internal val session: NativeSession,
    override val timestamp: Double,
    override val image: Image?,
) : ARFrame {
    /**
     * Each wrapper gets a new uid from Event.uid().
     */
    override val uid: Long = Event.uid()
    override val camera: Camera
    override val rotation: Rotation

    init {
        val poseSource = frame.camera

        // The view matrix is filled from the camera pose and the inverse from the inverted pose,
        // both written by Pose.toMatrix into the matrix's backing array.
        val viewMatrix = Float4x4().also {
            poseSource.pose.toMatrix(it.m, 0)
        }
        val inverseViewMatrix = Float4x4().also {
            poseSource.pose.inverse().toMatrix(it.m, 0)
        }

        logger.verbose {
            "\n${poseSource.pose} sensor: ${session.sensorRotation} device: ${currentDeviceRotation()} display ${poseSource.displayOrientedPose} interface: ${currentInterfaceRotation()}\n"
        }

        // Focal lengths fill the diagonal of the flat array, and the principal point followed by 1
        // fills its last three entries.
        val intrinsicsMatrix = Float3x3(
            floatArrayOf(
                poseSource.imageIntrinsics.focalLength[0], 0f, 0f,
                0f, poseSource.imageIntrinsics.focalLength[1], 0f,
                poseSource.imageIntrinsics.principalPoint[0], poseSource.imageIntrinsics.principalPoint[1], 1f
            )
        )
        // Width and height come from the ARCore image intrinsics, in that order.
        val imageDimensions = ImageDimension(
            poseSource.imageIntrinsics.imageDimensions[0],
            poseSource.imageIntrinsics.imageDimensions[1],
        )

        camera = Camera(intrinsicsMatrix, viewMatrix, inverseViewMatrix, imageDimensions, session.sensorRotation, session.lensFacing)
        // This must run after camera is assigned, because the rotation is derived from it.
        rotation = camera.imageToScreenRotation()
    }

    /**
     * With no image, retain and release do nothing.
     */
    override fun retain() {
        image?.retain()
    }

    override fun release() {
        image?.release()
    }

    public companion object {
        private val logger = Logger("ARFrameAndroid")
    }
}
