/*
 * Turns one object's 2D image-space landmarks into the input features of a pose-3d network.
 * createPose3dFeatureSet first checks that the landmarks are in image coordinates. It then
 * combines a sky-up transform with a torso-based scale and shift, writes that transform into the
 * landmark storage and adjusts each stored model transform to match. Finally it calls
 * convertToNetworkInput and then createFeatureSet. The TorsoNormalization instance keeps smoothed
 * torso quantities between calls, so a result depends on earlier frames until reset is called.
 */
package com.rennorel.engine.analytics.pose3d

import com.rennorel.engine.analytics.pose.posecore.Handedness
import com.rennorel.engine.analytics.pose.posecore.LandmarkDefinition
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata.Flags.CoordinateSystemImage
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata.Flags.HasPerObjectHandedness
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata.Flags.HasPerObjectModelTransform
import com.rennorel.engine.analytics.pose.posecore.handedness
import com.rennorel.engine.analytics.pose.posecore.removeHandedness
import com.rennorel.engine.analytics.pose.posecore.LandmarkObjectProperty
import com.rennorel.engine.analytics.pose.posecore.Landmarks
import com.rennorel.engine.analytics.pose.posecore.getTransformToSkyUp
import com.rennorel.engine.analytics.pose.posecore.toLandmarkDefinition
import com.rennorel.engine.analytics.pose3d.models.Pose3dConfig
import com.rennorel.engine.analytics.pose3d.models.Pose3dModel
import com.rennorel.engine.analytics.pose3d.models.Pose3dPreprocessingType
import com.rennorel.engine.buffer.ByteBufferPool
import com.rennorel.engine.camera.Camera
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.math.Float3x3
import com.rennorel.engine.math.Float4x4
import com.rennorel.engine.ml.Feature
import com.rennorel.engine.ml.FeatureDescription
import com.rennorel.engine.ml.featureSetOf
import com.rennorel.engine.ml.load

class KeypointPose3dPreprocessingState(
    pose3dConfig: Pose3dConfig,
    val inputDescription: FeatureDescription,
    override val minJointScore: Float = 0.0f,
) : Pose3dPreprocessingState {

    /**
     * Index i of this array fixes the slot pair 2*i, 2*i+1 in the network input, and entries equal
     * to LandmarkDefinition.None leave their pair at zero.
     */
    override val orderedPoseLookUp: Array<LandmarkDefinition> =
        pose3dConfig.keypoints.map { it.toLandmarkDefinition() }.toTypedArray()
    override val nJoints: Int = orderedPoseLookUp.size
    override val preprocessingType: Pose3dPreprocessingType = pose3dConfig.preprocessingType
    /**
     * For TorsoNormalizeStateful the height is smoothed across frames while the center is not;
     * every other type gets the stateless parameters.
     */
    override val torsoNormalization: TorsoNormalization =
        TorsoNormalization(
            if (preprocessingType == Pose3dPreprocessingType.TorsoNormalizeStateful) {
                TorsoNormalizationParameters.defaultStatefulHeightStatelessCenter()
            } else {
                TorsoNormalizationParameters.defaultStateless()
            },
        )
    override val filterJointsOutsideImageBorders: Boolean =
        pose3dConfig.filterJointsOutsideImageBorders

    /**
     * Takes the config from the model, throwing NullPointerException if it has none, and uses the
     * first input of the loaded model's description, which throws if the model declares no inputs.
     */
    constructor(
        pose3dModel: Pose3dModel,
        minJointScore: Float = 0.0f,
    ) : this(
        pose3dModel.pose3dConfig!!,
        pose3dModel.load().descriptionModel.inputs.values.first(),
        minJointScore = minJointScore,
    )

    /**
     * Clears the smoothing state in torsoNormalization; call it when an unrelated sequence of
     * frames begins so earlier torso sizes do not carry over.
     */
    override fun reset() {
        torsoNormalization.reset()
    }

    override fun createPose3dFeatureSet(
        landmarks: Landmarks,
        objIndex: Int,
        deviceOrientation: Rotation,
        camera: Camera,
        bufferPool: ByteBufferPool,
    ): Pose3dFeatureSet {
        Pose3dPreprocessingLogger.verbose { "Creating features for a Pose3dPrediction" }

        // Flag 0x2: landmarks are in image coordinates
        require((landmarks.metadata.flags and CoordinateSystemImage) == CoordinateSystemImage) {
            "Landmarks are required to be in Image coordinates"
        }

        // With deferTransform the sky-up transform is only stored in adjusted.transform, not yet
        // applied, so it can be combined with the stabilizing transform below and applied to the
        // points in one pass.
        val adjusted = landmarks.toMutableLandmarksTransformed(
            getTransformToSkyUp(landmarks, camera, deviceOrientation),
            deferTransform = true
        )

        // Only the two torso-normalizing types are handled; any other type fails with
        // IllegalStateException.
        val stabilizingTransform: Float3x3 = when (preprocessingType) {
            Pose3dPreprocessingType.TorsoNormalizeStateful,
            Pose3dPreprocessingType.TorsoNormalizeStateless,
            -> {
                // Height and center are measured for the selected object and folded into the
                // running smoothed values that the scale below reads.
                val (torsoHeight, torsoCenter) = torsoNormalization.getHeightAndCenter(adjusted, objIndex)
                torsoNormalization.updateSmoothedQuantities(torsoHeight, torsoCenter)

                // Example: smoothedTorsoHeight 0.5 gives scale 2; in the branch at the next else,
                // a torsoCenter of (0.3, 0.4) gives translation entries (-0.6, -0.8), so that
                // center lands on the origin.
                val scale = 1.0f / torsoNormalization.smoothedTorsoHeight
                // When the factor is not 1, the translation is -center*scale - smoothedCenter +
                // center*localScale; if localScale equals scale, this reduces to minus the
                // smoothed center.
                if (torsoNormalization.parameters.torsoCenterAnnealingFactor != 1.0f) {
                    val localScale = 1.0f / torsoNormalization.smoothedTorsoHeightLoc
                    Float3x3(
                        scale,
                        0f,
                        0f,
                        0f,
                        scale,
                        0f,
                        -torsoNormalization.torsoCenter.x * scale - torsoNormalization.smoothedTorsoCenter.x + torsoNormalization.torsoCenter.x * localScale,
                        -torsoNormalization.torsoCenter.y * scale - torsoNormalization.smoothedTorsoCenter.y + torsoNormalization.torsoCenter.y * localScale,
                        1f,
                    )
                } else {
                    Float3x3(
                        scale,
                        0f,
                        0f,
                        0f,
                        scale,
                        0f,
                        -torsoNormalization.torsoCenter.x * scale,
                        -torsoNormalization.torsoCenter.y * scale,
                        1f,
                    )
                }
            }

            else -> error("preprocessingType $preprocessingType is not implemented in KeyPointPose3dPreprocessingState")
        }

        // The stabilizing transform is multiplied on the left, so points go through sky-up first
        // and then the torso scale and shift.
        adjusted.transform = stabilizingTransform.to4x4() * adjusted.transform

        // When the combined transform is identity, nothing is rewritten and the stored model
        // transforms stay as they are.
        if (adjusted.transform != Float4x4.IDENTITY) {
            val transform = adjusted.transform

            // Apply directly on the Landmarks without doing a copy
            with(adjusted) {
                val start = landmarkOffset + 0 * landmarkObjectStride + 0 * landmarkStride
                val endExcl = landmarkOffset + numObjects * landmarkObjectStride + 0 * landmarkStride
                // Walks the landmarks of every object, not just objIndex, reading x, y, z from the
                // first three channels; other channels such as the score are left untouched.
                for (offset in start until endExcl step channelFormat.size) {
                    var x = storage[offset]
                    var y = storage[offset + 1]
                    var z = storage[offset + 2]

                    val m = transform.m
                    // The full 4x4 is applied with a divide by w; when its bottom row is
                    // (0,0,0,1), as for a pure scale and shift, transformW is 1 and the divide
                    // changes nothing.
                    val transformW = m[3] * x + m[7] * y + m[11] * z + m[15]

                    storage[offset] = (m[0] * x + m[4] * y + m[8] * z + m[12]) / transformW
                    storage[offset + 1] = (m[1] * x + m[5] * y + m[9] * z + m[13]) / transformW
                    storage[offset + 2] = (m[2] * x + m[6] * y + m[10] * z + m[14]) / transformW
                }

                // Transform the model-transform (the internal transform we use to care about the object position) to be in sync with the new coordinates
                // (in the case that m.ModelTransform is not even present, no-op)
                adjusted.transform = Float4x4.identity
                // Points now hold T·p, so each model transform M becomes M·T⁻¹; since M·T⁻¹·(T·p)
                // equals M·p, what the model transform maps to stays the same.
                val transformInv = transform.inverse()
                val objectHeaderOffset = adjusted.objectHeaderOffset
                val objectHeaderStride = adjusted.objectHeaderStride
                for (objectIdx in 0 until numObjects) {
                    // The flags belong to the whole landmark set, so either every object is
                    // skipped or none is.
                    val flags = adjusted.metadata.flags
                    if (
                        flags and HasPerObjectModelTransform != HasPerObjectModelTransform
                    ) {
                        continue
                    }

                    // Read the stored model transform, or its default if this landmark version has none
                    val property = LandmarkObjectProperty.ModelTransform
                    // Landmark versions outside the property's range have no stored value, so
                    // identity is used and the result is not written.
                    val modelTransformData = if (adjusted.versionNumber in property.fromVersion..property.toVersion) {
                        val propertyStart = objectHeaderOffset + objectIdx * objectHeaderStride + property.offset
                        storage.sliceArray(propertyStart until propertyStart + property.size)
                    } else {
                        when (property) {
                            LandmarkObjectProperty.ModelTransform -> Float4x4.identity.m
                            else -> FloatArray(property.size)
                        }
                    }
                    val modelTransform = Float4x4(modelTransformData)
                    val newModelTransform = modelTransform * transformInv
                    if (adjusted.versionNumber in property.fromVersion..property.toVersion) for ((i, value) in newModelTransform.m.withIndex()) {
                        val wt = objectHeaderOffset + objectIdx * objectHeaderStride + LandmarkObjectProperty.ModelTransform.offset + i
                        storage[wt] = value
                    }
                }
            }
        }

        // Only objIndex is extracted for the network, although all objects were transformed above.
        val networkInputPose: FloatArray = convertToNetworkInput(adjusted, objIndex)
        Pose3dPreprocessingLogger.verbose { "converted pose2d to NetworkInputPose: ${networkInputPose.contentToString()}" }
        val features = createFeatureSet(networkInputPose, bufferPool)
        // getMaskFromModelInput reads the features just built, so it sees the zero pairs of
        // skipped joints.
        return Pose3dFeatureSet(featureSet = features, mask = getMaskFromModelInput(features))
    }

    /**
     * Extract joint data from pose without any centering or normalization.
     * Returns a FloatArray with all the joints arranged like:
     * [x0, y0, x1, y1, ..]
     *
     * @throws IllegalArgumentException if the landmarks don't include a score channel
     */
    internal fun convertToNetworkInput(
        landmarks: Landmarks,
        objectIdx: Int,
    ): FloatArray {
        // The array starts zeroed, so any joint skipped below stays (0, 0).
        val networkInputData = FloatArray(nJoints * 2) // (x, y) for each joint

        require(landmarks.hasScore) { "Score not included in landmarks with format ${landmarks.channelFormat}" }
        val storage = landmarks.storage

        for (i in 0 until nJoints) {
            var keypoint = orderedPoseLookUp[i]
            if (keypoint == LandmarkDefinition.None) {
                continue
            }

            // Only if the landmarks define handedness (flag 0x20): a keypoint matching the object's
            // handedness, or any keypoint when it is unknown, is looked up without handedness.
            if (landmarks.metadata.flags and HasPerObjectHandedness == HasPerObjectHandedness) {
                // The header float is turned into an index into Handedness.entries, and an index
                // outside that range throws.
                val property = LandmarkObjectProperty.Handedness
                val hand = Handedness.entries[
                    property.fromFloat(
                        landmarks.storage[landmarks.objectHeaderOffset + objectIdx * landmarks.objectHeaderStride + property.offset],
                    ).toInt()
                ]
                // A keypoint whose handedness differs from a known object handedness keeps it and
                // is looked up as is.
                if (hand == Handedness.UNKNOWN || hand == keypoint.handedness()) {
                    keypoint = keypoint.removeHandedness()
                }
            }

            // Definitions these landmarks do not contain leave the slot at zero instead of
            // failing.
            val jointIndex = landmarks.metadata.landmarkDefinitionToIndex[keypoint] ?: continue
            val offset = landmarks.landmarkOffset + objectIdx * landmarks.landmarkObjectStride + jointIndex * landmarks.landmarkStride
            // Channel 3 is read as the score, which the hasScore check above guarantees is
            // present.
            val jointScore = storage[offset + 3]
            // With the default minJointScore of 0, a joint needs a strictly positive score; a NaN
            // score fails the <= test and so is kept.
            if (!(jointScore <= minJointScore)) {
                networkInputData[2 * i] = storage[offset]
                networkInputData[2 * i + 1] = storage[offset + 1]
            }
        }

        return networkInputData
    }

    /**
     * Wraps [poseData] into input features for the pose 3d model
     *
     * @param [poseData] the pose data as (x, y) per joint, nJoints*2 values
     * @return the feature set which can be fed into the model
     */
    internal fun createFeatureSet(poseData: FloatArray, bufferPool: ByteBufferPool): Map<String, Feature> {
        // Example: 17 joints require 34 values, and any other length throws
        // IllegalArgumentException before a buffer is taken from bufferPool.
        require(poseData.size == nJoints * 2) {
            "Call createFeatures() with the correct data! Requires ${2 * nJoints} (nJoints*2) values, " +
                "but ${poseData.size} were provided."
        }
        // The whole pose becomes the single input described by inputDescription, with its buffer
        // drawn from bufferPool.
        return featureSetOf(inputDescription.toFeature(poseData, bufferPool))
    }
}
