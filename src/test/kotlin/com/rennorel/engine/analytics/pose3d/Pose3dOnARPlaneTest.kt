/*
 * Tests placing a 3D pose in the world using an AR floor plane and the matching 2D pose. The 2D
 * and 3D results of the same labelled person are paired, and the ray from the camera through the
 * 2D ankle is intersected with the floor. The 3D landmarks, in camera coordinates, are then scaled
 * about the camera until the lowest joint lies just above that point. Without a plane or a
 * matching label the pose keeps its place. A further test checks that a keypoint output longer
 * than its landmark list fills them from its start.
 */
package com.rennorel.engine.analytics.pose3d

import com.rennorel.engine.analytics.pose.KeyPointPose2dResult
import com.rennorel.engine.analytics.pose.posecore.ChannelFormat
import com.rennorel.engine.analytics.pose.posecore.LandmarkDefinition
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata
import com.rennorel.engine.analytics.pose.posecore.LandmarkObjectProperty
import com.rennorel.engine.analytics.pose.posecore.Landmarks
import com.rennorel.engine.analytics.pose.posecore.MutableLandmarks
import com.rennorel.engine.analytics.pose.posecore.NamedCoordinateSystem
import com.rennorel.engine.analytics.pose.semantic.BodyParts
import com.rennorel.engine.analytics.pose3d.models.Pose3dConfig
import com.rennorel.engine.analytics.pose3d.models.Pose3dPreprocessingType
import com.rennorel.engine.ar.ARFrame
import com.rennorel.engine.ar.ARPlane
import com.rennorel.engine.ar.ARPlaneAndroid
import com.rennorel.engine.buffer.ByteBufferPool
import com.rennorel.engine.camera.Camera
import com.rennorel.engine.camera.ImageDimension
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.image.Image
import com.rennorel.engine.math.Float3x3
import com.rennorel.engine.math.Float4x4
import com.rennorel.engine.math.make_float3
import com.rennorel.engine.ml.FeatureType
import com.rennorel.engine.ml.TensorDescription
import com.google.ar.core.Plane
import com.google.ar.core.Pose
import com.google.ar.core.Session
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class Pose3dOnARPlaneTest {
    /** The camera stands 1.5 m above the floor (y = 0), looking along -z. */
    private val cameraPose = Float4x4.translation(0f, 1.5f, 0f)
    /**
     * The intrinsics are estimated for 640 x 480, and the view matrix is the inverse of the pose,
     * so it takes world points into camera space.
     */
    private val camera = Camera(
        intrinsicsMatrix = Camera.estimateIntrinsicsMatrix(ImageDimension(640, 480)),
        cameraPose = cameraPose,
        viewMatrix = cameraPose.inverse(),
        imageDimension = ImageDimension(640, 480),
    )
    /**
     * Landmark 0 is the nose and landmark 1 the left ankle, which is the lowest joint of this
     * two-point person.
     */
    private val definitions = mapOf(0 to LandmarkDefinition.Nose, 1 to LandmarkDefinition.LeftAnkle)

    private class Frame(override val camera: Camera, override val trackablePlanes: Collection<ARPlane>) : ARFrame {
        override val image: Image? = null
        override val rotation = Rotation.Rotate0Degree
        override val timestamp = 1.0
        override val uid = 1L
    }

    /**
     * A 4 m square, upward-facing plane at y 0, centred 3 m ahead, so the point 4 m ahead lies on
     * it.
     */
    private fun floor(): ARPlane {
        val session = object : Session() {}
        return ARPlaneAndroid(Plane(session, Pose(floatArrayOf(0f, 0f, -3f), floatArrayOf(0f, 0f, 0f, 1f)), 4f, 4f, Plane.Type.HORIZONTAL_UPWARD_FACING))
    }

    /**
     * Label 3 ties the 2D and 3D person together, and appending 0.9 fills the score channel after
     * x, y and z.
     */
    private fun person(coordinateSystem: NamedCoordinateSystem, nose: FloatArray, ankle: FloatArray): MutableLandmarks {
        val landmarks = MutableLandmarks(1, 2, ChannelFormat.LOCATION3D_SCORE, LandmarkModelMetadata(definitions, coordinateSystem), Float4x4.identity)
        landmarks.storage[landmarks.headerOffset(0) + LandmarkObjectProperty.Label.offset] = 3f
        (nose + 0.9f).copyInto(landmarks.storage, landmarks.landmarkOffset(0, 0))
        (ankle + 0.9f).copyInto(landmarks.storage, landmarks.landmarkOffset(0, 1))
        return landmarks
    }

    private fun Landmarks.position(index: Int) = landmarkOffset(0, index).let { storage.copyOfRange(it, it + 3) }

    /** The 2D person's ankle is seen where the floor is 4 m ahead; the 3D person stands 1.87 m away, too small. */
    private fun poses(): Pair<KeyPointPose2dResult, KeyPointPose3dResult> {
        // The world point (0, 0, -4) is (0, -1.5, -4) from the camera; projecting it and dividing
        // by z gives its image position.
        val ankleInImage = camera.cameraToImageTransform * (camera.viewMatrix * make_float3(0f, 0f, -4f))
        val noseInImage = camera.cameraToImageTransform * (camera.viewMatrix * make_float3(0f, 1.8f, -4f))
        val pose2d = person(
            NamedCoordinateSystem.IMAGE,
            floatArrayOf(noseInImage.x / noseInImage.z, noseInImage.y / noseInImage.z, 1f),
            floatArrayOf(ankleInImage.x / ankleInImage.z, ankleInImage.y / ankleInImage.z, 1f),
        )
        // The 3D person is 0.9 m tall, with the nose at 0.2 and the ankle at -0.7, half the 1.8 m
        // of the 2D person.
        val pose3d = person(NamedCoordinateSystem.CAMERA, floatArrayOf(0f, 0.2f, -1.8666667f), floatArrayOf(0f, -0.7f, -1.8666667f))
        return KeyPointPose2dResult(pose2d, camera = camera, rotation = Rotation.Rotate0Degree, timestamp = 1.0) to
            KeyPointPose3dResult(pose3d, camera = camera, rotation = Rotation.Rotate0Degree, timestamp = 1.0)
    }

    @Test
    fun thePoseIsScaledSoThatItsLowestJointStandsOnTheFloorWhereTheRayThroughIts2dKeypointMeetsIt() {
        val (pose2d, pose3d) = poses()

        val located = updateWorldPositionWithARPlaneInformation(pose3d, pose2d, Frame(camera, listOf(floor())))

        // The floor is hit 4 m ahead; the ankle is kept 10 cm above it, moved towards the camera along the
        // same line of sight: (0, 0.1, -3.73) in the world, 1.4 m below the camera.
        assertTrue(located.isLocatedOnARPlane)
        // The hit (0, 0, -4) is 1.5 m below the camera, and 1.4 m below on the same ray is 4 * 1.4
        // / 1.5 = 3.7333 m ahead. That is twice the pose's 1.8667 m, so every coordinate doubles:
        // the ankle's y goes from -0.7 to -1.4 and the nose's from 0.2 to 0.4.
        assertArrayEquals(floatArrayOf(0f, -1.4f, -3.7333333f), located.landmarks.position(1), 1e-4f)
        assertArrayEquals(floatArrayOf(0f, 0.4f, -3.7333333f), located.landmarks.position(0), 1e-4f)
    }

    @Test
    fun withoutAPlaneOrWithoutThe2dPersonThePoseKeepsItsPlace() {
        val (pose2d, pose3d) = poses()
        // Label 4 no longer matches the 3D person's label 3, so no 2D ankle is found for it.
        val otherPerson = pose2d.landmarks.toMutableLandmarks().also {
            it.storage[it.headerOffset(0) + LandmarkObjectProperty.Label.offset] = 4f
        }

        // The first case has no planes; the second has a floor but a different person in 2D.
        for ((frame, seen) in listOf(Frame(camera, emptyList()) to pose2d, Frame(camera, listOf(floor())) to pose2d.copy(landmarks = otherPerson))) {
            val located = updateWorldPositionWithARPlaneInformation(pose3d, seen, frame)
            assertArrayEquals(floatArrayOf(0f, -0.7f, -1.8666667f), located.landmarks.position(1), 1e-6f)
        }
    }

    @Test
    fun aKeypointModelOutputLongerThanItsLandmarksFillsThemFromItsStart() {
        val postprocessing = KeypointPose3dPostprocessing(Pose3dConfig(listOf(BodyParts.Nose, BodyParts.LeftAnkle), Pose3dPreprocessingType.None))
        // Twice the (x, y, z) of the two landmarks.
        val output = object : TensorDescription {
            override val tensorIndex = 0
            override val name = "pose3d"
            override val featureType = FeatureType.float32
            // Four points of three floats make 12 values, while the config names only two
            // landmarks.
            override val featureShape = intArrayOf(1, 4, 3)
        }.toFeature(FloatArray(12) { it.toFloat() }, ByteBufferPool(1))

        val landmarks = postprocessing.getMutableLandmarksInCameraCoordinates(mapOf("pose3d" to output), camera, Float3x3.IDENTITY)
        assertEquals(2, landmarks.numLandmarks)
        // The first six floats fill the two landmarks, and the rest are ignored.
        assertArrayEquals(floatArrayOf(0f, 1f, 2f), landmarks.position(0), 0f)
        assertArrayEquals(floatArrayOf(3f, 4f, 5f), landmarks.position(1), 0f)
    }
}
