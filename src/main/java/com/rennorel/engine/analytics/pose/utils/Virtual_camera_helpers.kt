package com.rennorel.engine.analytics.pose.utils

import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata.Flags.CoordinateSystemWorld
import com.rennorel.engine.analytics.pose.posecore.Landmarks
import com.rennorel.engine.analytics.pose.posecore.getTorsoCenter
import com.rennorel.engine.camera.Camera
import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.Float3x3
import com.rennorel.engine.math.Float4x4
import com.rennorel.engine.math.make_float3
import kotlin.math.cos
import kotlin.math.sin

/**
 * Keeps the reference camera's x and z, moves it to the torso's height and turns it about the y
 * axis only, so the view faces the torso horizontally.
 */
fun getVirtualCameraAtTorsoHeight(referenceCamera: Camera, objectIdx: Int, landmarks: Landmarks): Camera {
    val cameraToTorso = getCameraToTorsoCenterVector(objectIdx, landmarks, referenceCamera)
    val position = make_float3(0f, cameraToTorso.y, 0f)
    val clockwiseAngle = cameraToTorso.clockwiseAngleTo(
        other = make_float3(0f, 0f, -1f),
        normal = make_float3(0f, 1f, 0f),
    )
    val rotationMatrix = Float3x3.IDENTITY.rotateY(clockwiseAngle)
    return getVirtualCamera(referenceCamera, position, rotationMatrix)
}

/**
 * Specify where the new camera is by an offset to the position of the reference camera
 * and which rotation to apply to the new camera.
 * This function computes the resulting camera pose and its inverse, the view matrix.
 */
fun getVirtualCamera(
    originalCam: Camera,
    positionOffset: Float3,
    rotationViewMatrix: Float3x3 = Float3x3.IDENTITY,
): Camera {
    val position = originalCam.cameraPose.translation() + positionOffset
    // The pose rotation is the inverse of the view rotation; entries 12 to 14 then receive the
    // pose translation.
    val rotationCameraPose = rotationViewMatrix.inverse().to4x4()
    rotationCameraPose.m[12] += position.x
    rotationCameraPose.m[13] += position.y
    rotationCameraPose.m[14] += position.z
    // Here the view matrix is the inverse of the pose, so the two stay consistent.
    val virtualViewMatrix = rotationCameraPose.inverse()
    return originalCam.copy(
        cameraPose = rotationCameraPose,
        viewMatrix = virtualViewMatrix,
    )
}



fun removeXZRotationFromViewMatrix(viewMatrix: Float4x4): Float3x3 {
    // Short-circuits to identity, skipping the Euler decomposition.
    if (viewMatrix == Float4x4.identity) {
        return Float3x3.IDENTITY
    }

    val rotationWorldToCamera = viewMatrix.to3x3Rotation()
    return removeRotationsFromRotationMatrix(rotationWorldToCamera, rotationOrder = "yzx", remove = "xz")
}

/**
 * @param rotationMatrix rotation matrix to remove rotations from
 * @param rotationOrder order of rotations; only "yzx" is implemented
 * @param remove axes whose rotations are removed; only "xz" is implemented
 */
private fun removeRotationsFromRotationMatrix(
    rotationMatrix: Float3x3,
    rotationOrder: String = "yzx",
    remove: String = "xz",
): Float3x3 {
    when (rotationOrder) {
        "yzx" -> { /* ok */ }
        "xyz", "zxy" -> throw IllegalStateException("not implemented")
        else -> throw IllegalStateException("only rotation orders yzx, xyz and zxy are implemented")
    }
    // Only the x and z angles are read; their rotations are undone below.
    val eulerAngles = rotationMatrix.toEulerAngleXZY()
    when (remove) {
        "xz" -> {}
        else -> throw IllegalStateException("Removing rotation axis $remove is not implemented yet")
    }
    val angleZ = eulerAngles.z.toDouble()
    // rotation around the z axis
    val rotationZ = Float3x3(
        floatArrayOf(
            cos(angleZ).toFloat(), sin(angleZ).toFloat(), 0f,
            -sin(angleZ).toFloat(), cos(angleZ).toFloat(), 0f,
            0f, 0f, 1f,
        )
    )
    // Order matters: the x rotation is undone first, then the z rotation.
    return rotationZ.inverse() *
            Float3x3.IDENTITY.rotateX(eulerAngles.x).inverse() *
            rotationMatrix
}

fun getCameraToTorsoCenterVector(objectIdx: Int, landmarks: Landmarks, camera: Camera): Float3 {
    // Flag bit 8 marks 3D poses in world coordinates; anything else throws
    // IllegalArgumentException.
    require((landmarks.metadata.flags and CoordinateSystemWorld) == CoordinateSystemWorld) {
        "Only implemented for 3D poses in world coordinates"
    }
    val torso = landmarks.getTorsoCenter(objectIdx)
    // Without a torso center the zero vector is returned.
    return torso?.loc?.minus(camera.cameraPose.translation()) ?: make_float3(0f, 0f, 0f)

}
