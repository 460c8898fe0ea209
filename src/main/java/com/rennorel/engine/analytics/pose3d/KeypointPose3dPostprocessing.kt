/*
 * Converts a 3D pose model's flat float output into landmarks for a single person in camera
 * coordinates. The config's keypoint list fixes the landmark count and the index-to-definition map
 * that every call reuses. Each call reads the first feature, copies one x, y, z triple per
 * landmark, and writes an identity model transform into the person's header. It then sets the
 * overall transform to the sky-up compensation times a half turn about X, and adds the camera
 * coordinate system to the metadata flags.
 */
package com.rennorel.engine.analytics.pose3d

import com.rennorel.engine.analytics.pose.posecore.ChannelFormat
import com.rennorel.engine.analytics.pose.posecore.LandmarkDefinition
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata.Flags.CoordinateSystemCamera
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata.Flags.HasPerObjectModelTransform
import com.rennorel.engine.analytics.pose.posecore.LandmarkObjectProperty
import com.rennorel.engine.analytics.pose.posecore.MutableLandmarks
import com.rennorel.engine.analytics.pose.posecore.NamedCoordinateSystem
import com.rennorel.engine.analytics.pose.posecore.toLandmarkDefinition
import com.rennorel.engine.analytics.pose.semantic.BodyParts
import com.rennorel.engine.analytics.pose3d.models.Pose3dConfig
import com.rennorel.engine.camera.Camera
import com.rennorel.engine.math.Float3x3
import com.rennorel.engine.math.Float4x4
import com.rennorel.engine.ml.Feature
import kotlin.math.PI

class KeypointPose3dPostprocessing(val pose3dConfig: Pose3dConfig) : Pose3dPostProcessor {
    val numLandmarks = pose3dConfig.keypoints.size
    /**
     * Pairs each keypoint position with its definition, so keypoints [Head, A] become {0: None, 1:
     * A's definition}.
     */
    val indexToLandmarkDefinition = (0 until numLandmarks).zip(pose3dConfig.run {
        keypoints.map {
            when (it) {
                // Head has no KeyPoint definition and maps to None.
                BodyParts.Head ->
                    LandmarkDefinition.None
                else ->
                    it.toLandmarkDefinition()
            }
        }
    }).toMap()
    /**
     * PI radians is a half turn, so rotating about X by it negates y and z.
     */
    private val rotationBecauseOfDifferentAxisDefinition: Float = PI.toFloat()

    override fun dispose() {
        // Nothing
    }

    override fun getMutableLandmarksInCameraCoordinates(
        features: Map<String, Feature>,
        camera: Camera,
        skyUpRotationCompensation: Float3x3,
    ): MutableLandmarks {
        val identity = Float4x4.identity
        val landmarks = MutableLandmarks(
            numObjects = 1, // We assume to have only 1 person in the image.
            numLandmarks = numLandmarks,
            channelFormat = ChannelFormat.LOCATION3D_SCORE_AMBIGUITY,
            metadata = LandmarkModelMetadata(
                indexToLandmarkDefinition = indexToLandmarkDefinition,
                flags = CoordinateSystemCamera or HasPerObjectModelTransform
            ),
            transform = Float4x4.identity
        )

        // Only the first value of the map is read, and an empty map throws NoSuchElementException.
        val floatData: FloatArray = features.values.first().toFloatArray()

        // For 17 landmarks, sizes 51 and 102 pass and 50 is rejected. A numLandmarks of 0 makes
        // the modulo throw ArithmeticException.
        if(floatData.size % (3 * numLandmarks) != 0) {
            throw IllegalArgumentException("Requires Pose3D model output to have exactly a multiple of $numLandmarks (x,y,z) coordinates")
        }

        // Each landmark is stored as x, y, z followed by a fixed confidence of 0.8.
        for (landmarkIndex in 0 until minOf(numLandmarks, floatData.size / 3)) {
            // Landmark i is read from floatData[3i], [3i+1] and [3i+2], so i = 2 reads indices 6
            // to 8. When the output holds several multiples, only the first numLandmarks triples
            // are used.
            val base = landmarkIndex * 3
            val x = floatData[base]
            val y = floatData[base + 1]
            val z = floatData[base + 2]
            require(landmarks.channelFormat.size >= 4) { "channelFormat.size < 4" }
            // The object index is fixed at 0, so the offset is landmarkOffset plus landmarkStride
            // times the landmark index.
            val offset = landmarks.landmarkOffset + landmarks.landmarkObjectStride * 0 +
                    landmarks.landmarkStride * landmarkIndex
            landmarks.storage[offset] = x
            landmarks.storage[offset + 1] = y
            landmarks.storage[offset + 2] = z
            landmarks.storage[offset + 3] = 0.8f
        }

        // Write the identity model transform into the header of the single person.
        val property = LandmarkObjectProperty.ModelTransform
        // The matrix elements are copied one by one into the header slots starting at the
        // ModelTransform offset.
        val matrix = identity.m
        for (i in matrix.indices) {
            landmarks.storage[landmarks.objectHeaderOffset + landmarks.objectHeaderStride * 0 + property.offset + i] =
                matrix[i]
        }

        // By setting the transform to camera coordinates, we essentially do two jobs at the same time:
        // * apply skyUpRotation
        // * transform from model coordinates into camera coordinates

        val cameraTransform = skyUpRotationCompensation.times(
            Float3x3(floatArrayOf(1f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f))
                .rotateX(rotationBecauseOfDifferentAxisDefinition)
        ).to4x4()
        // The transform was built as identity, so this product equals cameraTransform.
        landmarks.transform = cameraTransform.times(landmarks.transform)
        // The metadata copy keeps the earlier CoordinateSystemCamera and
        // HasPerObjectModelTransform flags and adds the CAMERA flag.
        val flags = LandmarkModelMetadata.Flags.setFlag(landmarks.metadata.flags, NamedCoordinateSystem.CAMERA)
        landmarks.metadata = landmarks.metadata.copy(flags = flags)

        return landmarks
    }
}
