package com.rennorel.engine.analytics.pose.actionStateMachine.stateMachine.transition

import com.rennorel.engine.analytics.pose.actionStateMachine.extensions.shiftLeft
import com.rennorel.engine.analytics.pose.actionStateMachine.features.keyPointsToKeyPointLines
import com.rennorel.engine.analytics.pose.actionStateMachine.features.landmarksToLimbs
import com.rennorel.engine.analytics.pose.actionStateMachine.features.toFloatArray
import com.rennorel.engine.analytics.pose.actions.ActionStateDefinition
import com.rennorel.engine.analytics.pose.actions.ActionStateTransitionDefinition
import com.rennorel.engine.analytics.pose.actions.InternalActionStateChange
import com.rennorel.engine.analytics.pose.internal.PoseFeatureType
import com.rennorel.engine.analytics.pose.posecore.LandmarkDefinition
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata.Flags.HasPerObjectHandedness
import com.rennorel.engine.analytics.pose.posecore.Landmarks
import com.rennorel.engine.analytics.pose.posecore.SCORE_OF_INVALID_LANDMARK
import com.rennorel.engine.analytics.pose.posecore.toLandmarkDefinition
import com.rennorel.engine.analytics.pose.posecore.toSemanticKeypointType
import com.rennorel.engine.analytics.pose.semantic.BodyParts
import com.rennorel.engine.analytics.pose.semantic.KeyPointLines
import com.rennorel.engine.buffer.ByteBufferPool
import com.rennorel.engine.math.Float3x3
import com.rennorel.engine.math.argValueMax
import com.rennorel.engine.ml.InferenceRuntime
import com.rennorel.engine.ml.featureSetOf
import kotlin.math.max
import com.rennorel.engine.analytics.pose.actionStateMachine.extensions.containsNull
import com.rennorel.engine.analytics.pose.posecore.Handedness
import com.rennorel.engine.analytics.pose.posecore.handedness
import com.rennorel.engine.analytics.pose.posecore.removeHandedness
import com.rennorel.engine.analytics.pose.posecore.LandmarkObjectProperty
import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.make_float3

/**
 * This transition handler accepts [Landmarks] as input and returns an
 * optional [InternalActionStateChange] that contains the state to be transitioned to
 * and the transition score. The feature input values to the model are computed
 * based on the [featureType] that is specified.
 *
 * @param labels A map of actionState names to class id.
 * @param actionState The [ActionStateDefinition] this handler transitions from.
 * @param runtime The inference runtime used to classify the features.
 * @param nextActionStates The possible next action states.
 * @param events The events to be fired on state entry. Default is empty.
 * @param stateLockDuration The duration in frames to be considered as lock for transition on entry to this state. Default is 0, no lock.
 * @param keyPointsToConsider The key points the features are built from.
 * @param featureType The feature type to be used for the model.
 * @param featureWindowSize The window size for the feature.
 */

data class ModelBasedTransitionHandler internal constructor(
    private val labels: Map<String, Int>,
    private val actionState: ActionStateDefinition,
    private val runtime: InferenceRuntime,
    override val nextActionStates: List<ActionStateTransitionDefinition>,
    override val events: List<String> = emptyList(),
    val stateLockDuration: Int = 0,
    val keyPointsToConsider: List<BodyParts.KeyPoint>,
    val enableKeyPointOrderModification: Boolean,
    val featureType: PoseFeatureType,
    val featureWindowSize: Int,
) : TransitionHandler<Landmarks>(featureWindowSize) {
    /**
     * Built once from keyPointsToConsider; only the Angle feature type reads these lines.
     */
    private val filteredLimbDefinitions: List<KeyPointLines> =
        keyPointsToKeyPointLines(keyPointsToConsider)
    /**
     * Only the Euclidean feature type reads these definitions.
     */
    private val landmarkDefinitionsToConsider: List<LandmarkDefinition> = keyPointsToConsider.map {
        it.toLandmarkDefinition()
    }

    /**
     * Only the first input and the first output of the model are used; any further ones are
     * ignored.
     */
    private val inputFieldName = runtime.model.descriptionModel.inputs.keys.first()
    private val outputFieldName = runtime.model.descriptionModel.outputs.keys.first()

    override fun dispose() {
        runtime.dispose()
    }

    /**
     * Clears both the feature window and any runtime state, so the next prediction starts from
     * fresh history.
     */
    override fun reset() {
        super.reset()
        runtime.reset()
    }

    private fun getFeaturesFromLandmarks(
        landmarks: Landmarks,
        objectIdx: Int,
        featureType: PoseFeatureType,
        enableKeyPointOrderModification: Boolean
    ): FloatArray {
        return when (featureType) {
            PoseFeatureType.Angle -> landmarksToLimbs(
                landmarks,
                objectIdx,
                filteredLimbDefinitions,
                enableKeyPointOrderModification
            )
                .toFloatArray(filteredLimbDefinitions)

            PoseFeatureType.Euclidean -> landmarksToFloatArray(
                landmarks,
                objectIdx,
                landmarkDefinitionsToConsider
            )
        }
    }

    fun getLandmarksScore(landmarks: Landmarks, objectIdx: Int):ClassIdScore? {

        val features = getFeaturesFromLandmarks(
            landmarks,
            objectIdx,
            featureType,
            enableKeyPointOrderModification = enableKeyPointOrderModification
        )

        // The newest frame's features enter the window before flattening; while flattenIfNotNull
        // yields null, no prediction is made and the score is null.
        featureBuffer.shiftLeft(features)
        val flattenedFeature = featureBuffer.flattenIfNotNull() ?: return null

        val inputDesc = runtime.model.descriptionModel.inputs[inputFieldName] ?: return null
        val response = runtime.predict(
            featureSetOf(
                inputDesc.toFeature(
                    flattenedFeature,
                    ByteBufferPool.DIRECT_ALLOCATION_POOL
                )
            ), ByteBufferPool.DIRECT_ALLOCATION_POOL
        )[outputFieldName]?.toFloatArray()

        // Only the first three confidences are logged, and only when the output has more than two
        // values.
        if (response != null && response.size>2) {
            logger.debug { "StateConfs: "+ response[0]+"   "+ response[1]+"   "+ response[2] }
        }
        // The index of the largest output becomes the class id; a missing output gives null.
        return response?.argValueMax()?.let {
            ClassIdScore(it.index, it.value)
        }
    }
    override fun transition(
        landmarks: Landmarks,
        objectIdx: Int,
    ): InternalActionStateChange? {
        // Null when no prediction could be made for this frame.
        val tScore =  getLandmarksScore(landmarks,objectIdx)

        val possibleNextActionStateTransitions = nextActionStates.mapNotNull {
                // With checkMirroredPose, only "active" and "resting" can yield a transition.
                val nextState: InternalActionStateChange? = if (it.checkMirroredPose) {
                    val tIndxScore:Float? = when (it.nextState) {
                        "active" -> {
                            if (tScore == null ||
                                labels["active"] != tScore.classId
                            ) {
                                //  Here we do the check for active, including mirrored pose. If the pose itself is not
                                //  classified as active, we transition to active only if the mirrored pose is.
                                val tScoreMirr = getMirroredLandmarksScore(landmarks, objectIdx)?:return null

                                // The mirrored score is used only when the mirrored pose is
                                // classified as active.
                                if (labels["active"] == tScoreMirr.classId)
                                    tScoreMirr.score
                                else
                                    null
                            } else {
                                tScore.score
                            }
                        }
                        "resting" -> {
                            // Both forward and mirrored pose have to be classified as resting; otherwise the
                            // transition is left out.
                            val tScoreMirr = getMirroredLandmarksScore(landmarks, objectIdx)?:return null

                            // The reported score is the higher of the forward and mirrored scores.
                            if (tScore == null ||
                                labels["resting"] != tScore.classId ||
                                labels["resting"] != tScoreMirr.classId
                            ) {
                                null
                            } else
                                max(tScore.score,tScoreMirr.score)
                        }

                        "background" -> {
                            // Not supported at the moment
                            null
                        }
                        else -> {
                            // Any other next state gives no transition when the mirrored check is
                            // on.
                            null
                        }
                    }
                    tIndxScore?.let{ indexScore -> InternalActionStateChange(
                        currentState = actionState.name,
                        it.nextState,
                        it.requiredConsecutiveSuccesses,
                        score = indexScore,
                        it.events
                    )}
                }
                else {
                    // Without the mirrored check, the predicted class id must equal the label id
                    // of the next state.
                    if (tScore != null && labels[it.nextState] == tScore.classId) {
                    InternalActionStateChange(
                        currentState = actionState.name,
                        it.nextState,
                        it.requiredConsecutiveSuccesses,
                        score = tScore.score,
                        it.events
                    )
                }  else {
                    null
                } }
            nextState
        }

        // For equal scores the first of the possible transitions is returned.
        return possibleNextActionStateTransitions.maxByOrNull { it.score }
    }

    /**
     * Scores the pose as seen from the other side: left and right landmarks are swapped and z is
     * negated.
     */
    private fun getMirroredLandmarksScore(landmarks: Landmarks, objectIdx: Int):ClassIdScore? {
        // Map every landmark to the one on the opposite side of the body.
        val reversedMetadata = landmarks.metadata.indexToLandmarkDefinition
            .mapValues {
                // Landmarks that are not body key points are mapped to None.
                val keyPoint = it.value.toSemanticKeypointType()
                if (keyPoint is BodyParts.KeyPoint) {
                    val oppositeOrSame = keyPoint.oppositeOrSame
                    oppositeOrSame.toLandmarkDefinition()
                } else {
                    LandmarkDefinition.None
                }
            }.toMutableMap()

        // The copy holds only the object at objectIdx, so it is scored below as object 0.
        val newLandmarks = landmarks.copyLandmarksOfObjects(
            objectIdx,
            copyNumObjects = 1,
            LandmarkModelMetadata(reversedMetadata, landmarks.metadata.flags)
        )

        // Flip the z axis.
        val mat3 = Float3x3.diag(1f, 1f, -1f).to4x4()

        // The z flip is applied on top of the copy's existing transform.
        newLandmarks.transform = mat3 * newLandmarks.transform
        // The mirrored frame is scored on the window, which is then put back as it was.
        val savedFeatureBuffer = featureBuffer.map { row -> row?.copyOf() }
        try {
            return getLandmarksScore(newLandmarks, 0)
        } finally {
            savedFeatureBuffer.forEachIndexed { i, row -> featureBuffer[i] = row }
        }
    }
}

/**
 * Flattens row by row, or returns null if any row is null. Every row is taken to be as long as row
 * 0; with 2 rows of 3, element [1][2] lands at index 5.
 */
private fun Array<FloatArray?>.flattenIfNotNull(): FloatArray? {
    if (this.containsNull()) {
        return null
    }

    val rowCount = this.size
    val colCount = this[0]!!.size

    val flatArray = FloatArray(rowCount * colCount)

    for (i in 0 until rowCount) {
        for (j in 0 until colCount) {
            flatArray[i * colCount + j] = this[i]!![j]
        }
    }


    return flatArray
}

/**
 * Returns three floats (x, y, z after the transform) per definition, so 4 definitions give 12
 * floats, with definition i at index i * 3.
 */
internal fun landmarksToFloatArray(
    landmarks: Landmarks,
    objectIdx: Int,
    landmarkDefinitionsToConsider: List<LandmarkDefinition>
): FloatArray {
    val arr = FloatArray(landmarkDefinitionsToConsider.size * 3)

    landmarkDefinitionsToConsider.forEachIndexed { i, rawLandmarkDefinition ->
        // With the handedness flag set, a definition matching the object's handedness
        // (or any definition, if that handedness is unknown) is looked up without its handedness
        val landmarkDefinition = if ((landmarks.metadata.flags and HasPerObjectHandedness) != HasPerObjectHandedness) {
            rawLandmarkDefinition
        } else {
            val property = LandmarkObjectProperty.Handedness
            // The handedness is stored as a float in the object header and turned back into an
            // index into the enum entries.
            val handedness = Handedness.entries[
                property.fromFloat(
                    landmarks.storage[landmarks.objectHeaderOffset +
                        landmarks.objectHeaderStride * objectIdx + property.offset]
                ).toInt()
            ]
            if (handedness == Handedness.UNKNOWN || handedness == rawLandmarkDefinition.handedness()) {
                rawLandmarkDefinition.removeHandedness()
            } else {
                rawLandmarkDefinition
            }
        }

        val landmarkIndex = landmarks.metadata.landmarkDefinitionToIndex[landmarkDefinition]
        val position: Float3? = if (landmarkIndex != null) {
            // Each object's block of landmarks starts at its own stride, and each landmark within
            // it at its own stride; when present, the score follows z at offset + 3.
            val offset = landmarks.landmarkOffset + landmarks.landmarkObjectStride * objectIdx +
                landmarks.landmarkStride * landmarkIndex
            val storage = landmarks.storage
            val isZero = storage[offset] == 0f && storage[offset + 1] == 0f && storage[offset + 2] == 0f
            // A landmark at the origin or with a score of -1 is treated as missing
            val isValid = when {
                isZero -> false
                landmarks.hasScore -> {
                    require(landmarks.hasScore) { "Landmarks.getScore: not supported with ${landmarks.channelFormat}" }
                    storage[offset + 3] != SCORE_OF_INVALID_LANDMARK
                }
                else -> true
            }
            if (isValid) {
                landmarks.transform * make_float3(storage[offset], storage[offset + 1], storage[offset + 2])
            } else {
                null
            }
        } else {
            // A definition that has no index is skipped, so its three slots stay zero.
            return@forEachIndexed
        }

        // An invalid landmark also leaves its slots at zero.
        if (position != null) {
            arr[i * 3] = position.x
            arr[i * 3 + 1] = position.y
            arr[i * 3 + 2] = position.z
        }
    }
    return arr
}
