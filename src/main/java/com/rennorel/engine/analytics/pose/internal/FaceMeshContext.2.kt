package com.rennorel.engine.analytics.pose.internal

import com.rennorel.engine.analytics.pose.posecore.Landmarks
import com.rennorel.engine.analytics.pose.posecore.getHeadCenter
import com.rennorel.engine.analytics.pose.posecore.getShoulderCenter
import com.rennorel.engine.camera.Camera
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.math.RotatedRect
import com.rennorel.engine.math.make_float2
import com.rennorel.engine.math.make_rect_from_center

/**
 * Returns null when either the head or the shoulder center is missing. The box is a square
 * centered on the head, with side 2 × head-shoulder distance × scale.
 */
internal fun getFaceROI(
    landmarksInCamera: Landmarks,
    objectIdx: Int,
    camera: Camera,
    deviceRotation: Rotation,
    scale: Float = 1f
): RotatedRect? {
    // Each 3D point is projected with the camera transform and divided by z to get image
    // coordinates.
    return landmarksInCamera.getHeadCenter(objectIdx)?.loc?.let { headCenter3D ->
        val headCenter = (camera.cameraToImageTransform * headCenter3D).let { point ->
            make_float2(point.x / point.z, point.y / point.z)
        }
        landmarksInCamera.getShoulderCenter(objectIdx)?.loc?.let { shoulderCenter3D ->
            val shoulderCenter = (camera.cameraToImageTransform * shoulderCenter3D).let { point ->
                make_float2(point.x / point.z, point.y / point.z)
            }

            val axis = headCenter - shoulderCenter
            val distance = axis.length()
            // Calculate angle between the top head axis and the vertical axis. This simplified implementation
            // assumes the top of the head points up which is incorrect in the case of steeply tilted heads.
            val refAxis = make_float2(0f, -1f)
            val refRotationAngle = deviceRotation.radians
            // The angle is measured from the device's up direction, turned by the device rotation,
            // to the shoulder-to-head axis.
            val angle = refAxis.rotate(-refRotationAngle).clockwiseAngleTo(axis)
            // Example: a head 100 px from the shoulders with scale 1.5 gives a 300 × 300 square.
            RotatedRect(
                make_rect_from_center(
                    headCenter.x,
                    headCenter.y,
                    width = 2f * distance * scale,
                    height = 2f * distance * scale
                ), angle
            )
        }
    }
}
