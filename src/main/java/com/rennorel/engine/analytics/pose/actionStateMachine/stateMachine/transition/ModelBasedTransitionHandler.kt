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
import com.rennorel.engine.analytics.pose.posecore.Landmarks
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
        toLandmarkDefinition(it)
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

            PoseFeatureType.Euclidean -> landmarks.landmarksToFloatArray(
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
                        from = actionState.name,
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
                        from = actionState.name,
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
                val keyPoint = toSemanticKeypointType(it.value)
                if (keyPoint is BodyParts.KeyPoint) {
                    val oppositeOrSame = keyPoint.oppositeOrSame
                    toLandmarkDefinition(oppositeOrSame)
                } else {
                    LandmarkDefinition.None
                }
            }.toMutableMap()

        // The copy holds only the object at objectIdx, so it is scored below as object 0.
        val newLandmarks = landmarks.copyLandmarksOfObjects(
            objectIdx,
            nrOfObjects = 1,
            LandmarkModelMetadata(reversedMetadata, landmarks.metadata.flags)
        )

        // Flip the z axis.
        val mat3 = Float3x3.diag(1f, 1f, -1f).to4x4()

        // The z flip is applied on top of the copy's existing transform.
        newLandmarks.transform = mat3 * newLandmarks.transform
        return getLandmarksScore(newLandmarks, 0)
    }
}
