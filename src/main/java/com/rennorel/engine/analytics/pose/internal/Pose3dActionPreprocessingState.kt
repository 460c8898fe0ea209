/*
 * Turns one object's 3D landmarks into the three input features of a pose-action model, keeping
 * torso smoothing state from call to call. Each call to createFeaturesAndUpdateState measures
 * torso height and center and feeds them into TorsoNormalization. It then builds a
 * scale-and-offset matrix from the smoothed values, optionally turns it about the Y axis using the
 * shoulder line, and writes the upper-body and lower-body landmark lists through that matrix into
 * float arrays. Those arrays and a fixed ball array become the feature set held in features.
 * Results depend on earlier calls until reset clears both the features and the smoothing.
 */
package com.rennorel.engine.analytics.pose.internal

import com.rennorel.engine.analytics.pose.PoseActionConstants
import com.rennorel.engine.analytics.pose.posecore.Handedness
import com.rennorel.engine.analytics.pose.posecore.LandmarkDefinition
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata.Flags.HasPerObjectHandedness
import com.rennorel.engine.analytics.pose.posecore.LandmarkObjectProperty
import com.rennorel.engine.analytics.pose.posecore.Landmarks
import com.rennorel.engine.analytics.pose.posecore.SCORE_OF_INVALID_LANDMARK
import com.rennorel.engine.analytics.pose.posecore.getHeadCenter
import com.rennorel.engine.analytics.pose.posecore.handedness
import com.rennorel.engine.analytics.pose.posecore.removeHandedness
import com.rennorel.engine.analytics.pose3d.TorsoNormalization
import com.rennorel.engine.analytics.pose3d.TorsoNormalizationParameters
import com.rennorel.engine.buffer.ByteBufferPool
import com.rennorel.engine.concurrent.property.threadSafe
import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.Float4x4
import com.rennorel.engine.math.make_float3
import com.rennorel.engine.math.uv3z
import com.rennorel.engine.ml.Feature
import com.rennorel.engine.ml.ModelDescription
import com.rennorel.engine.ml.featureSetOf

/**
 * The three annealing factors only configure the TorsoNormalization built below, while
 * normalizeOrientation and returnScores switch the shoulder rotation and the per-joint score slot
 * on or off.
 */
class Pose3dActionPreprocessingState(
  override val torsoHeightAnnealingFactor: Float = 0.05f,
  override val torsoHeightCenterNormalizationAnnealingFactor: Float = 0.008f,
  override val torsoCenterAnnealingFactor: Float = 0.5f,
  override val normalizeOrientation: Boolean = true,
  override val returnScores: Boolean = false,
) :
    PoseActionPreprocessingState {

    /**
     * Null until the first createFeaturesAndUpdateState call and again after reset; each call
     * replaces the whole map, read through the threadSafe delegate.
     */
    override var features
            by threadSafe<Map<String, Feature>?>(null)

    /**
     * Never written, so the ball input always receives three zeros.
     */
    private val dummyBallData = FloatArray(3)

    /**
     * The parameters are passed as center, height-center, height, which is a different order from
     * this class's constructor arguments.
     */
    private var torsoNormalization = TorsoNormalization(TorsoNormalizationParameters(
        torsoCenterAnnealingFactor,
        torsoHeightCenterNormalizationAnnealingFactor,
        torsoHeightAnnealingFactor,
    ))

    /**
     * Floats per joint: x, y, z, plus the landmark score as a fourth entry when returnScores is
     * set.
     */
    private val perJointData = if (returnScores) 4 else 3

    // Landmark order of the upper-body model input.
    private val upperLandmarkDefinitionsInput = arrayOf<LandmarkDefinition>(
        LandmarkDefinition.Head,
        LandmarkDefinition.LeftShoulder,
        LandmarkDefinition.RightShoulder,
        LandmarkDefinition.LeftElbow,
        LandmarkDefinition.RightElbow,
        LandmarkDefinition.LeftWrist,
        LandmarkDefinition.RightWrist,
    )

    // Landmark order of the lower-body model input.
    private val lowerLandmarkDefinitionsInput = arrayOf<LandmarkDefinition>(
        LandmarkDefinition.LeftHip,
        LandmarkDefinition.RightHip,
        LandmarkDefinition.LeftKnee,
        LandmarkDefinition.RightKnee,
        LandmarkDefinition.LeftAnkle,
        LandmarkDefinition.RightAnkle,
    )

    /**
     * With 7 upper landmarks this is 21 floats, or 28 with scores.
     */
    private val upperLandmarkDefinitionsArraySize = upperLandmarkDefinitionsInput.size * perJointData
    /**
     * With 6 lower landmarks this is 18 floats, or 24 with scores.
     */
    private val lowerLandmarkDefinitionsArraySize = perJointData * lowerLandmarkDefinitionsInput.size

    /**
     * Updates the smoothing state and features as a side effect and returns this. It throws
     * IllegalArgumentException when the model lacks any of the three named inputs, or when a
     * non-head landmark is found but the landmarks carry no score channel.
     */
    override fun createFeaturesAndUpdateState(landmarks: Landmarks, objectIdx: Int, descriptionModel: ModelDescription): Pose3dActionPreprocessingState {

        // The raw measurement must be folded in before scale is read, so the scale already
        // includes this frame's torso height.
        val (torsoHeight, center) = torsoNormalization.getHeightAndCenter(landmarks, objectIdx)

        // The smoothed height and centers read below are the values after this update.
        torsoNormalization.updateSmoothedQuantities(torsoHeight, center)

        // Now compute scale.
        val scale = 1f / torsoNormalization.smoothedTorsoHeight
        // And compute self transform, by composing a few.
        //
        // 1. center at center.
        //
        // 2. normalize for scale.
        //
        //    and then,
        //
        // 3. push back by smoothed_center
        var selfTransform =
            if (torsoNormalization.parameters.torsoCenterAnnealingFactor != 1.0f) {
                // location we care about: scaled by both slow filters.
                // so when we come to center it, we should unwarp both.
                val scale2 = 1f/torsoNormalization.smoothedTorsoHeightLoc
                // Scale sits on the diagonal and the three sums act as the offset, so a coordinate
                // p becomes scale*p + offset. Example: torsoCenter.x = 2, scale = 0.5, scale2 =
                // 0.25 and smoothedTorsoCenter.x = 1 give an offset of -1 - 1 + 0.5 = -1.5. The
                // raw center 2 then lands at 1 - 1.5 = -0.5 rather than at 0.
                Float4x4(
                    scale, 0f, 0f, 0f,
                    0f, scale, 0f, 0f,
                    0f, 0f, scale, 0f,
                    -torsoNormalization.torsoCenter.x * scale - torsoNormalization.smoothedTorsoCenter.x +
                            torsoNormalization.torsoCenter.x * scale2,
                    -torsoNormalization.torsoCenter.y * scale - torsoNormalization.smoothedTorsoCenter.y +
                            torsoNormalization.torsoCenter.y * scale2,
                    -torsoNormalization.torsoCenter.z * scale - torsoNormalization.smoothedTorsoCenter.z +
                            torsoNormalization.torsoCenter.z * scale2,
                    1f,
                )
            } else {
                // With a center factor of exactly 1 the offset only cancels the current center.
                // For example, center.x = 2 and scale = 0.5 give an offset of -1, so the torso
                // center maps to x = 0.
                Float4x4(
                    scale, 0f, 0f, 0f,
                    0f, scale, 0f, 0f,
                    0f, 0f, scale, 0f,
                    -torsoNormalization.torsoCenter.x * scale,
                    -torsoNormalization.torsoCenter.y * scale,
                    -torsoNormalization.torsoCenter.z * scale,
                    1f,
                )
            }

        // Project and normalize orientation.

        if (normalizeOrientation) {
            // Despite its name, leftWrist holds the vector from RightShoulder to LeftShoulder in
            // transformed landmark space. A missing shoulder counts as the origin.
            val leftWrist = getVectorBetweenDefinitions(landmarks, objectIdx,
                LandmarkDefinition.RightShoulder,
                LandmarkDefinition.LeftShoulder)

            // Only the linear 3x3 part is applied because this is a direction, not a point. Its Y
            // component is then cleared so the angle is measured in the horizontal XZ plane.
            val leftWrist2d = (selfTransform.to3x3Rotation() * leftWrist)
            // rotate the model by angle between shoulders and z-axis.
            leftWrist2d.y = 0f
            // The angle between uv3z() and the flattened shoulder line becomes a rotation about Y.
            val angle = uv3z().angleTo(leftWrist2d)
            // The rotation is multiplied on the left, so it acts after scaling and centering and
            // turns the already normalized pose.
            val rot = Float4x4.identity.rotateY(angle)
            // Every landmark written below goes through this combined matrix.
            selfTransform = rot * selfTransform
        }

        // Now create outFeatureData

        val (upper, lower) = createPoseFeatures(landmarks, objectIdx, selfTransform)

        // Fill in the input features of the model.
        val inputName1 = PoseActionConstants.ballStr
        // The upper-body and lower-body names must match the arrays built from
        // upperLandmarkDefinitionsInput and lowerLandmarkDefinitionsInput.
        val inputName2 = PoseActionConstants.inputUpperBodyStr
        val inputName3 = PoseActionConstants.inputLowerBodyStr

        // A missing name yields null here; the require below turns that into an exception.
        val input1 = descriptionModel.inputs[inputName1]
        val input2 = descriptionModel.inputs[inputName2]
        val input3 = descriptionModel.inputs[inputName3]
        // Use the direct allocation pool instead of creating tensor data locally
        val pool = ByteBufferPool.DIRECT_ALLOCATION_POOL

        // The message lambda runs only on failure, so the list of inputs is built only when one is
        // missing.
        require(input1 != null && input2 != null && input3 != null) {
            val str =
                buildString {
                    append("Didn't find the required inputs in the model. Available inputs are:\n")
                    // Each available input is listed with its name and shape so the mismatch can
                    // be seen in the exception text.
                    for ((_, value) in descriptionModel.inputs) {
                        val name = value.name
                        val shape = value.featureShape.contentToString()
                        append("input $name $shape")
                        append("\n")
                    }
                }
            // The last expression of the lambda is the exception message.
            str
        }

        // The features are built in the order ball, upper body, lower body, each from its float
        // array using the direct allocation pool.
        val featureSet = featureSetOf(
            input1.toFeature(dummyBallData, pool),
            input2.toFeature(upper, pool),
            input3.toFeature(lower, pool)
        )
        // Assigned only after all three features were built, so a failed require leaves the
        // previous features in place.
        features = featureSet

        // Returns the same instance rather than a copy.
        return this
    }

    // Vector from start to end; a missing or unavailable landmark counts as zero.
    @Suppress("ReturnCount")
    private fun getVectorBetweenDefinitions(
        landmarks: Landmarks, objectIdx: Int,
        start: LandmarkDefinition, end: LandmarkDefinition
    ): Float3 {
        // With flag 0x20 set, the object header carries a handedness.
        val start2 =
            if ((landmarks.metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness) {
                // The handedness is a float in this object's header, converted to an index into
                // Handedness.entries.
                val h = LandmarkObjectProperty.Handedness.fromFloat(
                    landmarks.storage[landmarks.objectHeaderOffset +
                            landmarks.objectHeaderStride * objectIdx +
                            LandmarkObjectProperty.Handedness.offset]
                ).toInt()
                // An UNKNOWN object handedness, or one that equals the handedness of start, makes
                // start lose its handedness. Otherwise start is kept unchanged.
                if (Handedness.entries[h] == Handedness.UNKNOWN ||
                    Handedness.entries[h] == handedness(start)
                ) {
                    start.removeHandedness()
                } else {
                    start
                }
            } else {
                start
            }

        // Null when the model metadata has no index for this definition. Otherwise the slot lies
        // at landmarkOffset plus the object stride times objectIdx plus the landmark stride times
        // defIdx.
        val loc21 = landmarks.metadata.landmarkDefinitionToIndex[start2]?.let { defIdx ->
            val base = landmarks.landmarkOffset + landmarks.landmarkObjectStride * objectIdx +
                    landmarks.landmarkStride * defIdx
            val storage = landmarks.storage
            // a landmark at the origin or with a score of -1 is not available
            val available =
                !(storage[base] == 0f && storage[base + 1] == 0f && storage[base + 2] == 0f) &&
                        (!landmarks.hasScore || storage[base + 3] != SCORE_OF_INVALID_LANDMARK)
            // Only available landmarks are mapped through landmarks.transform. The rest become
            // null and fall back to zero below.
            if (available) {
                landmarks.transform * make_float3(storage[base], storage[base + 1], storage[base + 2])
            } else {
                null
            }
        }
        // A missing start counts as the origin.
        val loc2 = loc21 ?: Float3.ZERO

        // This is the same handedness resolution as for start, applied to end.
        val end4 =
            if ((landmarks.metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness) {
                val h = LandmarkObjectProperty.Handedness.fromFloat(
                    landmarks.storage[landmarks.objectHeaderOffset +
                            landmarks.objectHeaderStride * objectIdx +
                            LandmarkObjectProperty.Handedness.offset]
                ).toInt()
                if (Handedness.entries[h] == Handedness.UNKNOWN ||
                    Handedness.entries[h] == handedness(end)
                ) {
                    end.removeHandedness()
                } else {
                    end
                }
            } else {
                end
            }

        // This is the same lookup and availability rule as for start.
        val end3 =
            landmarks.metadata.landmarkDefinitionToIndex[end4]?.let { defIdx ->
                val base = landmarks.landmarkOffset + landmarks.landmarkObjectStride * objectIdx +
                        landmarks.landmarkStride * defIdx
                val storage = landmarks.storage
                // a landmark at the origin or with a score of -1 is not available
                val available =
                    !(storage[base] == 0f && storage[base + 1] == 0f && storage[base + 2] == 0f) &&
                            (!landmarks.hasScore || storage[base + 3] != SCORE_OF_INVALID_LANDMARK)
                if (available) {
                    landmarks.transform * make_float3(storage[base], storage[base + 1], storage[base + 2])
                } else {
                    null
                }
            }
        // A missing end counts as the origin.
        val loc3 = end3 ?: Float3.ZERO

        // When start is missing, the result is just the end position. For example, end at (1,0,0)
        // and no start give (1,0,0). When both are missing, the result is zero.
        return loc3 - loc2
    }

    // write features to arrays (upper, lower)
    private fun createPoseFeatures(
        landmarks: Landmarks, objectIdx: Int,
        normalizationTransform: Float4x4):
            Pair<FloatArray, FloatArray>
    {
        // The arrays are fresh and zero-filled, so any joint left unwritten reads as 0.
        val upper = FloatArray(upperLandmarkDefinitionsArraySize)
        val lower = FloatArray(lowerLandmarkDefinitionsArraySize)
        // With no objects, both arrays are returned all zeros. objectIdx is not compared against
        // numObjects here.
        if (landmarks.numObjects <= 0) return upper to lower

        // The upper and lower passes write to separate arrays, each indexed from joint 0.
        createPoseFeatures(landmarks, objectIdx, upperLandmarkDefinitionsInput,
            normalizationTransform, upper)
        createPoseFeatures(landmarks, objectIdx, lowerLandmarkDefinitionsInput,
            normalizationTransform, lower)

        return upper to lower
    }

    /**
     * Writes joint i of landmarkDefinitions at offset perJointData*i in outFeatureData. Slots that
     * are not written keep whatever the array already held; the private caller always passes
     * zeroed arrays.
     */
    internal fun createPoseFeatures(
        landmarks: Landmarks, objectIdx: Int,
        landmarkDefinitions: Array<LandmarkDefinition>,
        normalizationTransform: Float4x4,
        outFeatureData: FloatArray
    ) {

        // The position in landmarkDefinitions, not the landmark's model index, decides where its
        // values go.
        for (i in landmarkDefinitions.indices) {
            val def = landmarkDefinitions[i]

            // Null means the joint is absent, and its slots are skipped.
            val locAndScore: Pair<Float3, Float>? =
                if (def == LandmarkDefinition.Head) {
                    // the head center always counts with full score
                    landmarks.getHeadCenter(objectIdx) { _, score -> score != 0f }
                        ?.let { headCenter -> headCenter.loc to 1.0f }
                } else {
                    // Handedness is resolved as in getVectorBetweenDefinitions: an UNKNOWN or
                    // matching object handedness strips it from def.
                    val def2 =
                        if ((landmarks.metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness) {
                            val h = LandmarkObjectProperty.Handedness.fromFloat(
                                landmarks.storage[landmarks.objectHeaderOffset +
                                        landmarks.objectHeaderStride * objectIdx +
                                        LandmarkObjectProperty.Handedness.offset]
                            ).toInt()
                            if (Handedness.entries[h] == Handedness.UNKNOWN
                                || Handedness.entries[h] == handedness(def)
                            ) {
                                def.removeHandedness()
                            } else {
                                def
                            }
                        } else {
                            def
                        }

                    // The landmark is available only when it is not exactly at the origin and, if
                    // scores exist, its score is not SCORE_OF_INVALID_LANDMARK.
                    val loc = landmarks.metadata.landmarkDefinitionToIndex[def2]?.let { defIdx ->
                        val base = landmarks.landmarkOffset + landmarks.landmarkObjectStride * objectIdx +
                                landmarks.landmarkStride * defIdx
                        val storage = landmarks.storage
                        // a landmark at the origin or with a score of -1 is not available
                        val available =
                            !(storage[base] == 0f && storage[base + 1] == 0f && storage[base + 2] == 0f) &&
                                    (!landmarks.hasScore || storage[base + 3] != SCORE_OF_INVALID_LANDMARK)
                        // Available positions are mapped through landmarks.transform before the
                        // normalization matrix is applied.
                        if (available) {
                            landmarks.transform * make_float3(storage[base], storage[base + 1], storage[base + 2])
                        } else {
                            null
                        }
                    }

                    // The score is looked up only for a found location.
                    if (loc != null) {
                        // This resolves def to the same definition as def2, since it uses the same
                        // flag, header value and def.
                        val def3 =
                            if ((landmarks.metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness) {
                                val h = LandmarkObjectProperty.Handedness.fromFloat(
                                    landmarks.storage[landmarks.objectHeaderOffset +
                                            landmarks.objectHeaderStride * objectIdx +
                                            LandmarkObjectProperty.Handedness.offset]
                                ).toInt()
                                if (Handedness.entries[h] == Handedness.UNKNOWN
                                    || Handedness.entries[h] == handedness(def)
                                ) {
                                    def.removeHandedness()
                                } else {
                                    def
                                }
                            } else {
                                def
                            }

                        // The score is the fourth channel of the landmark slot. require throws
                        // when landmarks have no score channel, even though the availability test
                        // above allowed that case.
                        val relBestScore = landmarks.metadata.landmarkDefinitionToIndex[def3]?.let { defIdx ->
                            require(landmarks.hasScore) {
                                "Landmarks.getScore: not supported with ${landmarks.channelFormat}"
                            }
                            landmarks.storage[landmarks.landmarkOffset +
                                    landmarks.landmarkObjectStride * objectIdx +
                                    defIdx * landmarks.landmarkStride + 3]
                        } ?: 0f

                        // The raw score is paired with the untransformed location.
                        loc to relBestScore
                    } else {
                        null
                    }
                }

            // For an absent joint, nothing is written, including its score.
            if (locAndScore != null) {
                val (loc, relBestScore) = locAndScore
                // The location is taken through the full normalization and rotation matrix.
                val f = normalizationTransform * loc

                // only write if score > 0
                if (relBestScore > 0f) {
                    // A score of zero or below leaves x, y and z untouched. For example, with
                    // perJointData = 4 and i = 2, the coordinates go to indices 8, 9 and 10.
                    outFeatureData[perJointData * i] = f.x
                    outFeatureData[perJointData * i + 1] = f.y
                    outFeatureData[perJointData * i + 2] = f.z
                }

                // Optionally write the score as fourth entry.
                if (returnScores) {
                    // The score is written even when it is not positive, so a low-scoring joint
                    // shows zero coordinates next to its score. For i = 2 this is index 11.
                    outFeatureData[perJointData * i + 3] = relBestScore
                }
            }
        }
    }

    /**
     * Clears the stored features and the torso smoothing, so the next call starts without the
     * earlier frames' history.
     */
    override fun reset() {
        features = null
        // Without this reset, the smoothed height and center would keep pulling the next sequence
        // toward the old one.
        torsoNormalization.reset()
    }
}
