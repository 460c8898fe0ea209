/*
 * Checks the forward kinematics of the Motionet 3D post-processing on a four-bone chain. The model
 * gives one rotation quaternion per joint and the root position. Each joint is placed at its
 * parent's position plus its default bone offset, turned by the composed rotations of all joints
 * above it. The result is exposed both as a labelled skeleton converted to landmarks and as
 * camera-space landmarks.
 */
package com.rennorel.engine.analytics.pose3d.skeleton

import com.rennorel.engine.analytics.pose.posecore.LandmarkDefinition
import com.rennorel.engine.analytics.pose.posecore.LandmarkObjectProperty
import com.rennorel.engine.analytics.pose.posecore.Landmarks
import com.rennorel.engine.analytics.pose.semantic.BodyParts
import com.rennorel.engine.analytics.pose3d.models.MotionetPose3dConfig
import com.rennorel.engine.analytics.pose3d.models.MotionetPose3dTensorNames
import com.rennorel.engine.buffer.ByteBufferPool
import com.rennorel.engine.camera.Camera
import com.rennorel.engine.math.Float3x3
import com.rennorel.engine.ml.FeatureType
import com.rennorel.engine.ml.TensorDescription
import kotlin.math.sqrt
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test

class SkeletonForwardKinematicsTest {
    /**
     * sqrt(0.5) is both the sine and the cosine of 45 degrees, the half angle of a quarter turn in
     * an (x, y, z, w) quaternion.
     */
    private val half = sqrt(0.5f)
    private val identity = floatArrayOf(0f, 0f, 0f, 1f)
    private val quarterTurnAboutZ = floatArrayOf(0f, 0f, half, half)
    private val quarterTurnAboutY = floatArrayOf(0f, half, 0f, half)

    /** A chain hip -> neck -> left shoulder -> left elbow: bones 0.5 up, 0.2 and 0.3 along x. */
    private val config = MotionetPose3dConfig(
        boneNames = listOf(BodyParts.Hip, BodyParts.Neck, BodyParts.LeftShoulder, BodyParts.LeftElbow),
        parents = shortArrayOf(-1, 0, 1, 2),
        boneOffsetsDefault = floatArrayOf(0f, 0f, 0f, 0f, 0.5f, 0f, 0.2f, 0f, 0f, 0.3f, 0f, 0f),
        tensorNames = MotionetPose3dTensorNames(
            inputBoneOffsetsTensorName = "offsets",
            inputImageKeypointsTensorName = "keypoints",
            outputAnglesTensorName = "angles",
            outputRootPositionTensorName = "root",
        ),
    )
    private val pool = ByteBufferPool(4)

    /**
     * A float32 tensor description of the given shape, used only to turn float arrays into
     * features.
     */
    private fun tensor(name: String, vararg shape: Int) = object : TensorDescription {
        override val tensorIndex = 0
        override val name = name
        override val featureType = FeatureType.float32
        override val featureShape = shape
    }

    /** The model's output: a quaternion (x, y, z, w) per joint and the root position. */
    private fun outputs(rotations: List<FloatArray>, root: FloatArray) = mapOf(
        "angles" to tensor("angles", 1, 4, 4).toFeature(rotations.reduce(FloatArray::plus), pool),
        "root" to tensor("root", 1, 3).toFeature(root, pool),
    )

    /**
     * Returns the position of a joint of object 0, looked up by its definition through the
     * metadata's index map.
     */
    private fun Landmarks.position(definition: LandmarkDefinition): FloatArray {
        val offset = landmarkOffset(0, metadata.landmarkDefinitionToIndex.getValue(definition))
        return storage.copyOfRange(offset, offset + 3)
    }

    @Test
    fun jointPositionsFollowTheRotatedBonesFromTheRoot() {
        val postprocessing = MotionetPose3dPostprocessing(config)
        // Each bone turns with the rotations of all joints above it, not with its own joint's.
        val features = outputs(listOf(quarterTurnAboutZ, quarterTurnAboutZ, quarterTurnAboutY, identity), floatArrayOf(0f, 1f, 2f))

        val skeleton = postprocessing.getMutableSkeleton(features, label = 7)
        val landmarks = skeleton.toLandmarks(postprocessing.getSkeletonModelMetaData())
        // Neck: the 0.5 up bone, turned a quarter about z by the hip, gives (-0.5, 0, 0).
        // Shoulder: 0.2 along x, turned by the hip and the neck, a half turn about z, gives (-0.2,
        // 0, 0). Elbow: 0.3 along x, turned a quarter about y by the shoulder, gives (0, 0, -0.3),
        // which the z turns leave as is; the elbow's own rotation plays no part.
        val expected = mapOf(
            LandmarkDefinition.Hip to floatArrayOf(0f, 1f, 2f),
            LandmarkDefinition.Neck to floatArrayOf(-0.5f, 1f, 2f),
            LandmarkDefinition.LeftShoulder to floatArrayOf(-0.7f, 1f, 2f),
            LandmarkDefinition.LeftElbow to floatArrayOf(-0.7f, 1f, 1.7f),
        )
        for ((definition, position) in expected) {
            assertArrayEquals(definition.name, position, landmarks.position(definition), 1e-5f)
        }
        // The label passed to getMutableSkeleton ends up in the object's header.
        assertEquals(7f, landmarks.storage[landmarks.headerOffset(0) + LandmarkObjectProperty.Label.offset])

        // Pose3DAnalytics' path for the same model: one object, the same joints, in camera coordinates.
        val inCamera = postprocessing.getMutableLandmarksInCameraCoordinates(features, Camera(), Float3x3.IDENTITY)
        assertEquals(1, inCamera.numObjects)
        for ((definition, position) in expected) {
            assertArrayEquals(definition.name, position, inCamera.position(definition), 1e-5f)
        }
    }
}
