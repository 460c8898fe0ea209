/*
 * Turns one tracked object's 2D pose landmarks into the ball, upper-body and lower-body input
 * features of a pose action model, keeping smoothed torso statistics across calls.
 * createFeaturesAndUpdateState first runs updateSmoothedQuantities, which refreshes the raw and
 * exponentially smoothed torso height and center. It then runs torsoNormalizationPose, which fills
 * a zeroed array per body part through updateFeatureWithNormalizationPose. The private helpers
 * resolve handedness and read positions and scores straight from the landmark storage.
 * Normalization reads the smoothed fields, so they must be updated first for each frame, and reset
 * returns them to their starting values.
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
import com.rennorel.engine.analytics.pose.posecore.transformedCenterOf
import com.rennorel.engine.buffer.ByteBufferPool
import com.rennorel.engine.concurrent.property.threadSafe
import com.rennorel.engine.math.Float2
import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.make_float2
import com.rennorel.engine.math.make_float3
import com.rennorel.engine.ml.Feature
import com.rennorel.engine.ml.ModelDescription
import com.rennorel.engine.ml.featureSetOf
import java.util.Arrays
import kotlin.math.max

/** Shared preprocessing logic for 2D pose action models.
 *
 * This class is not exposed for the public API. */
internal class Pose2dActionPreprocessingState(
    override val torsoHeightAnnealingFactor: Float = 0.05f,
    override val torsoHeightCenterNormalizationAnnealingFactor: Float = 0.008f,
    override val torsoCenterAnnealingFactor: Float = 0.5f,
    override val returnScores: Boolean = false,
    override val normalizeOrientation: Boolean = false
) : PoseActionPreprocessingState {
    // Internal state for gradually shifting normalization quantities
    override var features: Map<String, Feature>? by threadSafe(null)
    /**
     * Raw torso center from the latest frame that had both hips and shoulders, in transformed
     * coordinates; frames without objects keep the previous value.
     */
    var torsoCenter: Float2 by threadSafe(make_float2(0f, 0f))
    var smoothedTorsoCenter: Float2 by threadSafe(make_float2(0f, 0f))
    var torsoHeight: Float by threadSafe(1.1920929e-7f)
    var smoothedTorsoHeight: Float by threadSafe(1.1920929e-7f)
    /**
     * Starts at 0, so torsoNormalizationPose writes no joint data until the first successful
     * update has seeded it.
     */
    var smoothedTorsoHeightLoc: Float by threadSafe(0f)

    // Dummy ball data containing all zeroes with 3 dimensions.
    private val dummyBallData = FloatArray(3)

    // If a landmark is detected to be an invalid position or score then the default value of zero is the result.
    val perJointData = if (returnScores) 3 else 2
    /**
     * Slot order of the upper-body feature: joint idx occupies featureData[idx * perJointData]
     * onward, so 7 joints give 14 floats, or 21 with scores.
     */
    private val upperLandmarkDefinitionsInput = arrayOf(
        LandmarkDefinition.Head, LandmarkDefinition.LeftShoulder,
        LandmarkDefinition.RightShoulder, LandmarkDefinition.LeftElbow, LandmarkDefinition.RightElbow,
        LandmarkDefinition.LeftWrist, LandmarkDefinition.RightWrist
    )
    /**
     * Six lower-body joints give 12 floats, or 18 when returnScores is set.
     */
    private val lowerLandmarkDefinitionsInput = arrayOf(
        LandmarkDefinition.LeftHip, LandmarkDefinition.RightHip, LandmarkDefinition.LeftKnee,
        LandmarkDefinition.RightKnee, LandmarkDefinition.LeftAnkle, LandmarkDefinition.RightAnkle
    )
    private val upperLandmarkDefinitionsArraySize = perJointData * upperLandmarkDefinitionsInput.size
    private val lowerLandmarkDefinitionsArraySize = perJointData * lowerLandmarkDefinitionsInput.size

    /**
     * Smoothing is advanced before the model inputs are checked, so a call that throws for missing
     * inputs has still changed the torso state. Each call replaces features with newly built ones
     * and returns this.
     */
    override fun createFeaturesAndUpdateState(
        landmarks: Landmarks,
        objectIdx: Int,
        descriptionModel: ModelDescription
    ): Pose2dActionPreprocessingState {
        updateSmoothedQuantities(landmarks, objectIdx)
        val (upperBodyInputData, lowerBodyInputData) = torsoNormalizationPose(landmarks, objectIdx)
        // The ball input always receives three zeros, and only the two body-part inputs carry
        // landmark data.
        val ballFeatureDescription = descriptionModel.inputs[PoseActionConstants.ballStr]
        val upperBodyFeatureDescription = descriptionModel.inputs[PoseActionConstants.inputUpperBodyStr]
        val lowerBodyFeatureDescription = descriptionModel.inputs[PoseActionConstants.inputLowerBodyStr]
        val directAllocationPool = ByteBufferPool.DIRECT_ALLOCATION_POOL

        // check
        if (ballFeatureDescription == null
            || upperBodyFeatureDescription == null
            || lowerBodyFeatureDescription == null
        ) {
            // The message lists the name and shape of every input the model does have, to show
            // which key was not matched.
            throw IllegalArgumentException(
                buildString {
                    append("Didn't find the required inputs in the model. Available inputs are:\n")
                    descriptionModel.inputs.forEach {
                        val desc = it.value
                        append("input ${desc.name} ${Arrays.toString(desc.featureShape)}\n")
                    }
                }
            )
        }

        // create
        features = featureSetOf(
            ballFeatureDescription.toFeature(dummyBallData, directAllocationPool),
            upperBodyFeatureDescription.toFeature(upperBodyInputData, directAllocationPool),
            lowerBodyFeatureDescription.toFeature(lowerBodyInputData, directAllocationPool)
        )

        return this
    }


    /**
     * If either the hip or the shoulder center cannot be formed from landmarks with a nonzero
     * score, this returns before touching any field, so that frame leaves the smoothing unchanged.
     */
    internal fun updateSmoothedQuantities(
        landmarks: Landmarks,
        objectIdx: Int
    ) {
        // With zero objects these previous raw values are fed back in, so the smoothed values keep
        // drifting toward the last measured torso.
        var rawTorsoHeight = torsoHeight
        var rawTorsoCenter = torsoCenter
        if (landmarks.numObjects > 0) {
            val hips = landmarks.transformedCenterOf(
                objectIdx,
                arrayOf(LandmarkDefinition.LeftHip, LandmarkDefinition.RightHip),
                filter = { _, score -> score != 0f }
            ) ?: return

            val shoulders = landmarks.transformedCenterOf(
                objectIdx,
                arrayOf(LandmarkDefinition.LeftShoulder, LandmarkDefinition.RightShoulder),
                filter = { _, score -> score != 0f }
            ) ?: return

            // The floor of 0.001 keeps a torso whose shoulders coincide with its hips from
            // becoming a zero divisor later on.
            rawTorsoHeight = max(shoulders.loc.distance(hips.loc), 0.001f)
            // The center is the midpoint of the hip and shoulder centers, and any z component is
            // dropped.
            val center = (hips.loc + shoulders.loc) / 2f
            rawTorsoCenter = make_float2(center.x, center.y)
        }

        torsoHeight = rawTorsoHeight
        torsoCenter = rawTorsoCenter

        // The starting and reset value of the smoothed height lies below this threshold, so the
        // first update seeds instead of blending. For example, a raw height of 0.4 sets both
        // heights to 0.4 and smoothedTorsoCenter to torsoCenter / 0.4.
        if (smoothedTorsoHeight <= 2.3841858e-7f) {
            smoothedTorsoHeight = rawTorsoHeight
            smoothedTorsoHeightLoc = rawTorsoHeight
            smoothedTorsoCenter = torsoCenter / smoothedTorsoHeightLoc
        } else {
            // Exponential moving average with the default factor 0.05: a smoothed height of 0.4
            // and a raw height of 0.5 give 0.05 * 0.5 + 0.95 * 0.4 = 0.405.
            smoothedTorsoHeight =
                torsoHeightAnnealingFactor * rawTorsoHeight +
                        (1f - torsoHeightAnnealingFactor) * smoothedTorsoHeight
            // Uses a much slower factor (0.008 by default), so the divisor applied to the center
            // changes only gradually.
            smoothedTorsoHeightLoc =
                torsoHeightCenterNormalizationAnnealingFactor * rawTorsoHeight +
                        (1f - torsoHeightCenterNormalizationAnnealingFactor) *
                        smoothedTorsoHeightLoc
            // The center is expressed in units of the slow height, then blended half-and-half by
            // default with the previous smoothed center.
            smoothedTorsoCenter =
                (torsoCenter / smoothedTorsoHeightLoc) * torsoCenterAnnealingFactor +
                        smoothedTorsoCenter * (1f - torsoCenterAnnealingFactor)
        }

        // Each check throws IllegalStateException after the field has already been stored.
        check(!smoothedTorsoHeight.isNaN()) {
            "smoothedTorsoHeight cannot be NaN"
        }

        check(!smoothedTorsoHeightLoc.isNaN()) {
            "smoothedTorsoHeightLoc cannot be NaN"
        }

        check(!smoothedTorsoCenter.x.isNaN() && !smoothedTorsoCenter.y.isNaN()) {
            "smoothedTorsoCenter cannot be NaN"
        }
    }

    /**
     * Both arrays start zeroed on every call. With no objects, or with a smoothed height still at
     * 0, they are returned all zero.
     */
    internal fun torsoNormalizationPose(
        landmarks: Landmarks,
        objectIdx: Int
    ): Pair<FloatArray, FloatArray> {
        val upperBodyInputData = FloatArray(upperLandmarkDefinitionsArraySize)
        val lowerBodyInputData = FloatArray(lowerLandmarkDefinitionsArraySize)

        if (
            landmarks.numObjects > 0 &&
            smoothedTorsoHeight != 0f &&
            smoothedTorsoHeightLoc != 0f
        ) {
            updateFeatureWithNormalizationPose(
                landmarks = landmarks,
                objectIdx = objectIdx,
                upperLandmarkDefinitionsInput,
                upperBodyInputData
            )
            updateFeatureWithNormalizationPose(
                landmarks = landmarks,
                objectIdx = objectIdx,
                lowerLandmarkDefinitionsInput,
                lowerBodyInputData
            )
        }

        return Pair(upperBodyInputData, lowerBodyInputData)
    }

    /**
     * Writes only the slots of joints that were found, so absent joints keep whatever featureData
     * already held, which is zeros when called from torsoNormalizationPose.
     */
    internal fun updateFeatureWithNormalizationPose(
        landmarks: Landmarks,
        objectIdx: Int,
        landmarkDefinitions: Array<LandmarkDefinition>,
        featureData: FloatArray
    ) {
        for ((idx, landmarkDef) in landmarkDefinitions.withIndex()) {
            val inputDef =
                if (landmarkDef == LandmarkDefinition.Head) {
                    // the head position comes from the head center, its score from the nose
                    landmarks.getHeadCenter(objectIdx, filter = { _, score -> score != 0f })?.let { head ->
                        head.loc to scoreOf(landmarks, objectIdx, LandmarkDefinition.Nose)
                    }
                } else {
                    transformedPositionOf(landmarks, objectIdx, landmarkDef)?.let { pos3 ->
                        pos3 to scoreOf(landmarks, objectIdx, landmarkDef)
                    }
                }

            // A landmark with no position skips its slot entirely, including the score slot.
            val (position, score) = inputDef ?: continue

            // landmark position as 2-d location and normalized on both amount and offset
            val featureDataPos =
                (make_float2(position.x, position.y) - torsoCenter) / smoothedTorsoHeight +
                    torsoCenter / smoothedTorsoHeightLoc - smoothedTorsoCenter

            // filter out invalid positions and scores
            if (score > 0f) {
                // Position relative to the raw center is scaled by the smoothed height, then
                // offset by torsoCenter / smoothedTorsoHeightLoc - smoothedTorsoCenter. With
                // position (1,2), center (1,1) and height 0.5, the relative part is (0,2); it
                // stays (0,2) when the offset terms are both (2,2).
                featureData[idx * perJointData] = featureDataPos.x
                featureData[idx * perJointData + 1] = featureDataPos.y
            }

            if (returnScores) {
                // The score is stored even when it is zero or negative, while the position was
                // written only for positive scores.
                featureData[idx * perJointData + 2] = score
            }
        }
    }

    // When the landmarks carry a per-object handedness (flag 0x20), a definition matching it or an
    // unknown handedness is looked up without its handedness.
    private fun resolveDefinition(
        landmarks: Landmarks,
        objectIdx: Int,
        definition: LandmarkDefinition
    ): LandmarkDefinition {
        // The handedness value lives in the object header, at the object's stride plus the
        // property offset.
        if ((landmarks.metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness) {
            val property = LandmarkObjectProperty.Handedness
            // The decoded float is used as an index into Handedness.entries, so an index outside
            // that list throws.
            val handedness = Handedness.entries[
                property.fromFloat(
                    landmarks.storage[
                        landmarks.objectHeaderOffset + landmarks.objectHeaderStride * objectIdx + property.offset
                    ]
                ).toInt()
            ]
            // A definition whose handedness differs from the object's, known handedness is
            // returned unchanged.
            if (handedness == Handedness.UNKNOWN || handedness == definition.handedness()) {
                return definition.removeHandedness()
            }
        }
        return definition
    }

    /**
     * The score is the fourth float of a landmark record, and require throws
     * IllegalArgumentException for channel formats without scores.
     */
    private fun scoreAt(landmarks: Landmarks, objectIdx: Int, index: Int): Float {
        require(landmarks.hasScore) { "Landmarks.getScore: not supported with ${landmarks.channelFormat}" }
        return landmarks.storage[
            landmarks.landmarkOffset + landmarks.landmarkObjectStride * objectIdx + index * landmarks.landmarkStride + 3
        ]
    }

    // Score of a landmark, 0 if the landmarks don't contain it.
    private fun scoreOf(landmarks: Landmarks, objectIdx: Int, definition: LandmarkDefinition): Float {
        // A definition missing from the model's index map yields 0; otherwise scoreAt runs and
        // throws when the landmarks have no score channel.
        val index = landmarks.metadata.landmarkDefinitionToIndex[resolveDefinition(landmarks, objectIdx, definition)]
            ?: return 0f
        return scoreAt(landmarks, objectIdx, index)
    }

    // Transformed position of a landmark, null if it is missing.
    private fun transformedPositionOf(
        landmarks: Landmarks,
        objectIdx: Int,
        definition: LandmarkDefinition
    ): Float3? {
        // Returns null when the resolved definition has no index in this model's landmarks.
        val index = landmarks.metadata.landmarkDefinitionToIndex[resolveDefinition(landmarks, objectIdx, definition)]
            ?: return null
        val offset =
            landmarks.landmarkOffset + landmarks.landmarkObjectStride * objectIdx + landmarks.landmarkStride * index
        val storage = landmarks.storage
        // an all-zero position or a score of -1 marks a missing landmark
        val isMissing =
            (storage[offset] == 0f && storage[offset + 1] == 0f && storage[offset + 2] == 0f) ||
                (landmarks.hasScore && scoreAt(landmarks, objectIdx, index) == SCORE_OF_INVALID_LANDMARK)
        if (isMissing) {
            return null
        }
        // Only present landmarks reach here, and the landmarks' transform is applied to the raw x,
        // y and z.
        return landmarks.transform * make_float3(storage[offset], storage[offset + 1], storage[offset + 2])
    }

    /**
     * Restores the construction values, so the next successful update seeds the smoothed
     * quantities afresh, and clears the last built features.
     */
    override fun reset() {
        torsoCenter = Float2.zero
        features = null
        smoothedTorsoCenter = Float2.zero
        torsoHeight = 1.1920929e-7f
        smoothedTorsoHeight = 1.1920929e-7f
        smoothedTorsoHeightLoc = 0f
    }
}
