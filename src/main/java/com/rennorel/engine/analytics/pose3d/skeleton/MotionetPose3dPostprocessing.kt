/*
 * Turns the Motionet model's output tensors into pose landmarks or a skeleton.
 * getMutableLandmarksInCameraCoordinates checks the joint quaternion and root position tensors,
 * runs forwardKinematics with the config's default bone offsets and pre-rotations, and writes the
 * joint positions into a one-object landmark buffer flagged as camera coordinates.
 * getMutableSkeleton instead hands the raw tensors to a MutableSkeleton without running
 * kinematics. Landmark and skeleton metadata are both built once from the config's bone names, so
 * joint index j means the same bone in each.
 */
package com.rennorel.engine.analytics.pose3d.skeleton

import com.rennorel.engine.analytics.pose.posecore.ChannelFormat
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata
import com.rennorel.engine.analytics.pose.posecore.LandmarkObjectProperty
import com.rennorel.engine.analytics.pose.posecore.MutableLandmarks
import com.rennorel.engine.analytics.pose.posecore.NamedCoordinateSystem
import com.rennorel.engine.analytics.pose.posecore.toLandmarkDefinition
import com.rennorel.engine.analytics.pose3d.Pose3dPostProcessor
import com.rennorel.engine.analytics.pose3d.models.MotionetPose3dConfig
import com.rennorel.engine.camera.Camera
import com.rennorel.engine.math.Float3x3
import com.rennorel.engine.math.Float4x4
import com.rennorel.engine.math.make_float3
import com.rennorel.engine.ml.Feature

class MotionetPose3dPostprocessing(private val motionetPose3dConfig: MotionetPose3dConfig) :
    Pose3dPostProcessor {

    val numLandmarks = motionetPose3dConfig.boneNames.size
    val boneNames = motionetPose3dConfig.boneNames
    val parents = motionetPose3dConfig.parents

    /**
     * Maps each joint index to its landmark definition, in bone-name order.
     */
    private val landmarkModelMetadata = LandmarkModelMetadata(
        indexToLandmarkDefinition = boneNames
            .mapIndexed { index, keypoint -> index to keypoint.toLandmarkDefinition() }
            .toMap(),
        flags = 4L * 17,
    )
    // Skeleton metadata: joint ids, hierarchy, pre-rotations and contact joints.
    private val skeletonModelMetadata = SkeletonModelMetadata(
        landmarkDefinitionToIndex = boneNames
            .mapIndexed { index, keypoint -> keypoint.toLandmarkDefinition() to index }
            .toMap(),
        parents = parents,
        preRotations = motionetPose3dConfig.preRotations,
        contactJointIndices = motionetPose3dConfig.contactJoints?.map {
            // indexOf yields -1 for a contact joint name that is not among boneNames.
            boneNames.indexOf(
                it
            )
        }?.toIntArray(),
        contactJointsThresholds = motionetPose3dConfig.contactJointsThresholds,
        flags = SkeletonModelMetadata.CoordinateSystemCamera,
    )

    fun getSkeletonModelMetaData(): SkeletonModelMetadata = skeletonModelMetadata

    override fun getMutableLandmarksInCameraCoordinates(
        features: Map<String, Feature>,
        camera: Camera,
        skyUpRotationCompensation: Float3x3,
    ): MutableLandmarks {
        val modelTransform = Float4x4.identity

        val result = MutableLandmarks(
            numObjects = 1,
            numLandmarks = numLandmarks,
            channelFormat = ChannelFormat.LOCATION3D_SCORE_AMBIGUITY,
            metadata = landmarkModelMetadata,
            transform = Float4x4.identity,
        )

        // The !! throws if the angles tensor is absent; the size check then demands exactly one
        // quaternion per joint, e.g. 24 joints need 96 floats.
        val q = features[motionetPose3dConfig.tensorNames.outputAnglesTensorName]!!.toFloatArray()

        if(q.size != numLandmarks * 4) {
            throw IllegalArgumentException(
                "Requires Pose3D quaternions output to have 4 values for each joint!"
            )
        }

        val p = features[motionetPose3dConfig.tensorNames.outputRootPositionTensorName]!!.toFloatArray()
        if(p.size != 3) {
            throw IllegalArgumentException("Requires Pose3D root position output to have 3 values")
        }

        // Perform forward kinematics to get global positions and rotations.
        val globals = forwardKinematics(
            rotations = q,
            rootPosition = p,
            parents = motionetPose3dConfig.parents,
            boneOffsets = motionetPose3dConfig.boneOffsetsDefault,
            preRotations = motionetPose3dConfig.preRotations
        )

        // Assign values to the landmarks.
        for(j in globals.indices) {
            val (x, y, z) = globals[j]
            // Ensures each landmark slot has room for x, y, z and the score written below.
            if (result.channelFormat.size < 4) {
                throw IllegalArgumentException("channelFormat.size < 4")
            }
            // Object index is fixed at 0 because the buffer was created with a single object.
            val offset = result.landmarkOffset + result.landmarkObjectStride * 0 + result.landmarkStride * j
            result.storage[offset] = x
            result.storage[offset + 1] = y
            result.storage[offset + 2] = z
            // Every joint gets the same score of 0.8 rather than a per-joint value from the model.
            result.storage[offset + 3] = 0.8f
        }

        // Store the model transform in the object header.
        val m = modelTransform.m
        // Copies the identity model transform into object 0's header element by element.
        for (i in m.indices) {
            result.storage[result.objectHeaderOffset + result.objectHeaderStride * 0 +
                LandmarkObjectProperty.ModelTransform.offset + i] = m[i]
        }

        // Apply the sky-up compensation and mark the landmarks as camera coordinates.
        result.transform = skyUpRotationCompensation.to4x4() * result.transform
        // The CAMERA flag is set on a copy, leaving the shared landmarkModelMetadata instance with
        // its original flags.
        result.metadata = result.metadata.copy(
            flags = LandmarkModelMetadata.Flags.setFlag(result.metadata.flags, NamedCoordinateSystem.CAMERA),
        )

        return result
    }

    internal fun getMutableSkeleton(
        featureSet: Map<String, Feature>,
        label: Int = 0,
    ): MutableSkeleton {
        val q = featureSet[motionetPose3dConfig.tensorNames.outputAnglesTensorName]!!.toFloatArray()
        // No size checks here: p needs at least three floats and q is passed through as is.
        val p = featureSet[motionetPose3dConfig.tensorNames.outputRootPositionTensorName]!!.toFloatArray()
        // The contact tensor is optional; when absent the skeleton gets an empty contactScores
        // array.
        val c = featureSet[motionetPose3dConfig.tensorNames.outputContactLabelTensorName]?.toFloatArray()

        return MutableSkeleton(
            numJoints = numLandmarks,
            rootPosition = make_float3(p[0], p[1], p[2]),
            quaternions = q,
            boneOffsets = motionetPose3dConfig.boneOffsetsDefault,
            contactScores = c ?: FloatArray(0),
            label = label
        )
    }

    /**
     * Nothing to release; the class holds only config-derived values.
     */
    override fun dispose() {
    }
}
