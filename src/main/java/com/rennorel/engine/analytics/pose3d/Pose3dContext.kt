/*
 * Lifts 2D keypoint pose results into 3D landmarks in camera coordinates by running one 3D model
 * inference per relevant detected person. Each person, identified by the label in its object
 * header, gets a Pose3dState holding an inference runtime, a smoothing state and a preprocessing
 * state. These states persist across calls and are recycled from finished tracks. Each person's
 * output is post-processed into camera space and gets its 2D scores copied in. For the keypoint
 * model type it is also scaled and shifted. All outputs are then baked and merged into one
 * landmarks buffer, and scores of landmarks the model did not really estimate are invalidated.
 * dispose releases every runtime held in either state collection.
 */
package com.rennorel.engine.analytics.pose3d

import com.rennorel.engine.analytics.pose.KeyPointPose2dResult
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata.Flags.HasPerObjectModelTransform
import com.rennorel.engine.analytics.pose.posecore.LandmarkObjectProperty
import com.rennorel.engine.analytics.pose.posecore.MutableLandmarks
import com.rennorel.engine.analytics.pose.posecore.NamedCoordinateSystem
import com.rennorel.engine.analytics.pose.posecore.SCORE_OF_INVALID_LANDMARK
import com.rennorel.engine.analytics.pose.posecore.copyInto
import com.rennorel.engine.analytics.pose.posecore.emptyLandmarks
import com.rennorel.engine.analytics.pose.posecore.getTransformToCompensateSkyUp
import com.rennorel.engine.analytics.pose.posecore.getTransformToScaleToKnownTorsoHeight
import com.rennorel.engine.analytics.pose3d.models.Pose3dModel
import com.rennorel.engine.analytics.pose3d.models.Pose3dModelType
import com.rennorel.engine.analytics.pose3d.models.getPostProcessor
import com.rennorel.engine.analytics.pose3d.skeleton.MotionetPose3dPreprocessingState
import com.rennorel.engine.buffer.ByteBufferPool
import com.rennorel.engine.lifecycle.Disposable
import com.rennorel.engine.logging.Logger
import com.rennorel.engine.math.Float4x4
import com.rennorel.engine.ml.load
import com.rennorel.engine.ml.preferredRuntime

/**
 * minJointScore is handed to each preprocessing state. keepAllEstimations skips the final score
 * invalidation. The two annealing factors configure each person's CameraCoordinatesSmoothingState.
 */
class Pose3dContext(
    private val modelIdentifier: Pose3dModel,
    val minJointScore: Float = 0f,
    val keepAllEstimations: Boolean = false,
    val shiftAnnealingFactorCc: Float = 0.1f,
    val heightAnnealingFactorCc: Float = 0.1f,
) : Disposable {
    private val logger = Logger("pose_3d_pipeline")
    private val pose3dModelType: Pose3dModelType = modelIdentifier.pose3dModelType
    /**
     * Read once at construction. The keypoint preprocessing state uses only the first input
     * description, while the Motionet state receives them all.
     */
    private val inputDescriptions = load(modelIdentifier).descriptionModel.inputs
    /**
     * Keyed by the person id read from the label property. Entries whose id leaves the active
     * tracks move to spareStates for reuse instead of being disposed.
     */
    private val pose3dStates = mutableMapOf<Int, Pose3dState>()
    private val spareStates = mutableListOf<Pose3dState>()

    /**
     * Requires the model to carry a pose3dConfig: the non-null assertion throws
     * NullPointerException when it is null.
     */
    private fun createPose3dState(): Pose3dState {
        return Pose3dState(
            preferredRuntime(modelIdentifier),
            CameraCoordinatesSmoothingState(shiftAnnealingFactorCc, heightAnnealingFactorCc),
            KeypointPose3dPreprocessingState(
                modelIdentifier.pose3dConfig!!,
                inputDescriptions.values.first(),
                minJointScore
            )
        )
    }

    /**
     * Requires a motionetPose3dConfig in the same way, and throws if it is null.
     */
    private fun createMotionetPose3dState(): Pose3dState {
        return Pose3dState(
            preferredRuntime(modelIdentifier),
            CameraCoordinatesSmoothingState(shiftAnnealingFactorCc, heightAnnealingFactorCc),
            MotionetPose3dPreprocessingState(
                motionetPose3dConfig = modelIdentifier.motionetPose3dConfig!!,
                inputDescriptions = inputDescriptions,
                minJointScore = minJointScore
            )
        )
    }

    /**
     * Output objects follow the order of relevantObjectIndices. torsoHeight only matters for
     * KeypointPose3d models, where it sets the scale of each skeleton.
     */
    fun makePose3dResult(
        pose2dResult: KeyPointPose2dResult,
        torsoHeight: Float = 0.504f,
    ): KeyPointPose3dResult {
        // Returning early here also keeps mutableLandmarks.first() below from throwing on an empty
        // list.
        if (pose2dResult.relevantObjectIndices.isEmpty()) {
            return KeyPointPose3dResult(
                landmarks = emptyLandmarks(NamedCoordinateSystem.CAMERA),
                activeTracks = emptyList(),
                camera = pose2dResult.camera,
                rotation = pose2dResult.rotation,
                timestamp = pose2dResult.timestamp,
                totalNumberOfDetectedPoses = 0,
            )
        }

        val postProcessor = modelIdentifier.getPostProcessor()

        // One mask per processed person, kept index-aligned with the merged output objects for the
        // invalidation step at the end.
        val realLandmarksInPose3dSpace = mutableListOf<BooleanArray>()
        // Keypoint models read the 2D landmarks converted into image coordinates. Other model
        // types read the stored landmarks unchanged.
        val landmarks3d = when (pose3dModelType) {
            Pose3dModelType.KeypointPose3d -> pose2dResult.getTransformedLandmarks(
                NamedCoordinateSystem.IMAGE
            )

            else -> pose2dResult.landmarks
        }
        val mutableLandmarks = pose2dResult.relevantObjectIndices.map { objectIndex ->
            val labelProperty = LandmarkObjectProperty.Label
            // Header values sit at objectHeaderOffset + objectHeaderStride * objectIndex +
            // property offset. The label float becomes the integer id that selects this person's
            // persistent state.
            val personId = labelProperty.fromFloat(
                landmarks3d.storage[landmarks3d.objectHeaderOffset +
                    landmarks3d.objectHeaderStride * objectIndex + labelProperty.offset]
            ).toInt()
            val scoreProperty = LandmarkObjectProperty.Score
            val personScore = scoreProperty.fromFloat(
                landmarks3d.storage[landmarks3d.objectHeaderOffset +
                    landmarks3d.objectHeaderStride * objectIndex + scoreProperty.offset]
            ).toFloat()
            // May recycle a state from a finished track, so it must run before preprocessing,
            // which uses the state's history.
            val pose3dState = pose3dStateForPersonId(personId, pose2dResult.activeTracks)
            val preprocessedPose3dFeatureSet =
                pose3dState.preprocessorState.createPose3dFeatureSet(
                    landmarks = landmarks3d,
                    objIndex = objectIndex,
                    deviceOrientation = pose2dResult.rotation,
                    camera = pose2dResult.camera,
                    bufferPool = ByteBufferPool.DIRECT_ALLOCATION_POOL,
                )
            val pose3dOutput = pose3dState.inferenceRuntime.predict(
                preprocessedPose3dFeatureSet.featureSet,
                ByteBufferPool.DIRECT_ALLOCATION_POOL,
            )
            // The post-processor yields a single object at index 0, already corrected for the
            // sky-up rotation implied by the device orientation.
            val mutableLandmarksInCameraCoordinates =
                postProcessor.getMutableLandmarksInCameraCoordinates(
                    features = pose3dOutput,
                    camera = pose2dResult.camera,
                    skyUpRotationCompensation =
                        getTransformToCompensateSkyUp(
                            currentCoordinateSystem = NamedCoordinateSystem.CAMERA,
                            camera = pose2dResult.camera,
                            deviceRotation = pose2dResult.rotation,
                        )
                )
            realLandmarksInPose3dSpace.add(preprocessedPose3dFeatureSet.mask)
            // Writes the 2D label and score into object 0's header, so the person's identity
            // survives the copy into the merged result.
            mutableLandmarksInCameraCoordinates.storage[mutableLandmarksInCameraCoordinates.objectHeaderOffset +
                mutableLandmarksInCameraCoordinates.objectHeaderStride * 0 + labelProperty.offset] = personId.toFloat()
            mutableLandmarksInCameraCoordinates.storage[mutableLandmarksInCameraCoordinates.objectHeaderOffset +
                mutableLandmarksInCameraCoordinates.objectHeaderStride * 0 + scoreProperty.offset] = personScore
            // Ambiguity is copied only when both the input and the model output have that channel.
            val hasAmbiguity = landmarks3d.hasAmbiguity && mutableLandmarksInCameraCoordinates.hasAmbiguity
            // Copy per-landmark score (channel 3) and ambiguity (channel 4) from the 2D input
            landmarks3d.metadata.indexToLandmarkDefinition.entries.forEach { (poseIndex, landmarkDefinition) ->
                val mediapipeIndex =
                    mutableLandmarksInCameraCoordinates.metadata.landmarkDefinitionToIndex[landmarkDefinition]
                // Landmark definitions that the model output does not contain are skipped, so
                // their output scores keep whatever the post-processor wrote.
                if (mediapipeIndex != null) {
                    require(landmarks3d.hasScore) {
                        "Landmarks.getScore: not supported with ${landmarks3d.channelFormat}"
                    }
                    // Source offset is landmarkOffset + landmarkObjectStride * objectIndex +
                    // poseIndex * landmarkStride + 3. For example, with landmarkStride 5, landmark
                    // 2 of object 0 reads landmarkOffset + 13.
                    val score = landmarks3d.storage[landmarks3d.landmarkOffset +
                        landmarks3d.landmarkObjectStride * objectIndex + poseIndex * landmarks3d.landmarkStride + 3]
                    require(mutableLandmarksInCameraCoordinates.hasScore) {
                        "channelFormat ${mutableLandmarksInCameraCoordinates.channelFormat} does not support score"
                    }
                    // The destination always uses object 0, because each per-person output holds
                    // exactly one object.
                    val scoreOffset = mutableLandmarksInCameraCoordinates.landmarkOffset +
                        mutableLandmarksInCameraCoordinates.landmarkObjectStride * 0 +
                        mutableLandmarksInCameraCoordinates.landmarkStride * mediapipeIndex
                    mutableLandmarksInCameraCoordinates.storage[scoreOffset + 3] = score
                    if (hasAmbiguity) {
                        require(landmarks3d.hasAmbiguity) {
                            "Landmarks.getAmbiguity: not supported with ${landmarks3d.channelFormat}"
                        }
                        val ambiguity = landmarks3d.storage[landmarks3d.landmarkOffset +
                            landmarks3d.landmarkObjectStride * objectIndex + poseIndex * landmarks3d.landmarkStride + 4]
                        require(mutableLandmarksInCameraCoordinates.hasAmbiguity) {
                            "channelFormat ${mutableLandmarksInCameraCoordinates.channelFormat} does not support ambiguity"
                        }
                        val ambiguityOffset = mutableLandmarksInCameraCoordinates.landmarkOffset +
                            mutableLandmarksInCameraCoordinates.landmarkObjectStride * 0 +
                            mediapipeIndex * mutableLandmarksInCameraCoordinates.landmarkStride
                        mutableLandmarksInCameraCoordinates.storage[ambiguityOffset + 4] = ambiguity
                    }
                }
            }
            // The keypoint transforms are composed into the landmarks' transform rather than
            // applied to the data. Because each factor is left-multiplied, the scale acts first
            // and the shift acts after it.
            when (modelIdentifier.pose3dModelType) {
                Pose3dModelType.KeypointPose3d -> {
                    // Throws IllegalArgumentException if the post-processor for this model is of
                    // another class.
                    require(postProcessor is KeypointPose3dPostprocessing)
                    mutableLandmarksInCameraCoordinates.transform =
                        mutableLandmarksInCameraCoordinates.getTransformToScaleToKnownTorsoHeight(
                            objectIdx = 0,
                            height = torsoHeight,
                        ).to4x4() * mutableLandmarksInCameraCoordinates.transform
                    // The shift is chosen by comparing the 3D skeleton's reprojection with the 2D
                    // landmarks of the same person. It also uses that person's smoothing state, so
                    // the result depends on earlier frames of the track.
                    mutableLandmarksInCameraCoordinates.transform =
                        getShiftInCameraSpaceWithLowestReprojectionError(
                            pose2dLandmarks = landmarks3d,
                            pose2dObjectIdx = objectIndex,
                            pose3dLandmarks = mutableLandmarksInCameraCoordinates,
                            camera = pose2dResult.camera,
                            smoothingState = pose3dState.smoothingState,
                        ) * mutableLandmarksInCameraCoordinates.transform
                }

                else -> {}
            }


            mutableLandmarksInCameraCoordinates
        }

        val landmarks3dResult = run {
            val firstLandmarks = mutableLandmarks.first()
            // Sized to the number of relevant persons. Landmark count, channel format, metadata
            // and header format are all taken from the first output, so every output is expected
            // to match it.
            val cache = MutableLandmarks(
                pose2dResult.relevantObjectIndices.size,
                numLandmarks = firstLandmarks.numLandmarks,
                channelFormat = firstLandmarks.channelFormat,
                metadata = firstLandmarks.metadata,
                transform = Float4x4.identity,
                objectPropertyFormat = firstLandmarks.objectPropertyFormat,
            )
            mutableLandmarks.forEachIndexed { objectIndex, candidateLandmarks ->
                if (candidateLandmarks.transform != Float4x4.IDENTITY) {
                    val transform = candidateLandmarks.transform
                    // Bake the transform into the stored coordinates (with perspective divide)
                    val start = candidateLandmarks.landmarkOffset + candidateLandmarks.landmarkObjectStride * 0 +
                        candidateLandmarks.landmarkStride * 0
                    // end is the offset where object numObjects would begin, so the loop covers
                    // every landmark of every object in this candidate, one channel group per
                    // step.
                    val end = candidateLandmarks.landmarkOffset +
                        candidateLandmarks.landmarkObjectStride * candidateLandmarks.numObjects +
                        candidateLandmarks.landmarkStride * 0
                    for (offset in start until end step candidateLandmarks.channelFormat.size) {
                        val storage = candidateLandmarks.storage
                        val m = transform.m
                        val x = storage[offset]
                        val y = storage[offset + 1]
                        val z = storage[offset + 2]
                        // m is read column-major, with translation in m[12..14]. For a pure
                        // translation by (1, 2, 3), w is 1 and a point (0, 0, 5) becomes (1, 2,
                        // 8).
                        val w = m[3] * x + m[7] * y + m[11] * z + m[15]
                        storage[offset] = (m[0] * x + m[4] * y + m[8] * z + m[12]) / w
                        storage[offset + 1] = (m[1] * x + m[5] * y + m[9] * z + m[13]) / w
                        storage[offset + 2] = (m[2] * x + m[6] * y + m[10] * z + m[14]) / w
                    }
                    // Resetting to identity keeps later readers from applying the transform a
                    // second time.
                    candidateLandmarks.transform = Float4x4.identity
                    // Right-multiplying each per-object model transform by this inverse offsets
                    // the change just baked into the coordinates.
                    val inverseTransform = transform.inverse()
                    for (idx in 0..<candidateLandmarks.numObjects) {
                        if (candidateLandmarks.metadata.flags and HasPerObjectModelTransform == HasPerObjectModelTransform) {
                            val property = LandmarkObjectProperty.ModelTransform
                            val versionNumber = candidateLandmarks.versionNumber
                            val modelTransform =
                                if (versionNumber in property.fromVersion..property.toVersion) {
                                    val propertyOffset = candidateLandmarks.objectHeaderOffset +
                                        candidateLandmarks.objectHeaderStride * idx + property.offset
                                    candidateLandmarks.storage.sliceArray(propertyOffset until propertyOffset + property.size)
                                } else {
                                    when (property) {
                                        LandmarkObjectProperty.ModelTransform -> Float4x4.identity.m
                                        else -> FloatArray(property.size)
                                    }
                                }
                            val updated = (Float4x4(modelTransform) * inverseTransform).m
                            if (versionNumber in property.fromVersion..property.toVersion) for (i in updated.indices) {
                                candidateLandmarks.storage[candidateLandmarks.objectHeaderOffset +
                                    candidateLandmarks.objectHeaderStride * idx + property.offset + i] = updated[i]
                            }
                        }
                    }
                }
                // Copies object 0 of this person's output into slot objectIndex of the merged
                // buffer.
                candidateLandmarks.copyInto(0, objectIndex, 1, cache)
            }
            cache
        }
        if (!keepAllEstimations) {
            // Invalidate the score of landmarks that the model did not really estimate
            repeat(landmarks3dResult.numObjects) { objectIndex ->
                val mask = realLandmarksInPose3dSpace[objectIndex]
                // When the mask length differs from the landmark count, only a warning is logged
                // and every score of that object is kept.
                if (mask.size == landmarks3dResult.numLandmarks) {
                    mask.indices.filter { !mask[it] }.forEach { index ->
                        require(landmarks3dResult.hasScore) {
                            "channelFormat ${landmarks3dResult.channelFormat} does not support score"
                        }
                        val scoreOffset = landmarks3dResult.landmarkOffset +
                            landmarks3dResult.landmarkObjectStride * objectIndex +
                            index * landmarks3dResult.landmarkStride
                        // Channel 3 is the score channel, matching the offsets used when copying
                        // scores from the 2D input.
                        landmarks3dResult.storage[scoreOffset + 3] = SCORE_OF_INVALID_LANDMARK
                    }
                } else {
                    logger.warn("mask.size ${mask.size} must match landmarks.numLandmarks ${landmarks3dResult.numLandmarks}")
                }
            }
        }
        // totalNumberOfDetectedPoses counts every object in the 2D result, not only the relevant
        // ones converted here.
        return KeyPointPose3dResult(
            landmarks = landmarks3dResult,
            activeTracks = pose2dResult.activeTracks,
            camera = pose2dResult.camera,
            rotation = pose2dResult.rotation,
            timestamp = pose2dResult.timestamp,
            totalNumberOfDetectedPoses = pose2dResult.landmarks.numObjects,
        )
    }

    /**
     * After clearing, a later makePose3dResult call creates fresh states and runtimes as needed.
     */
    override fun dispose() {
        pose3dStates.forEach {
            it.value.inferenceRuntime.dispose()
        }
        spareStates.forEach {
            it.inferenceRuntime.dispose()
        }
        pose3dStates.clear()
        spareStates.clear()
    }

    /**
     * A known id returns its state unchanged. Otherwise every state whose id is missing from
     * activeTracks moves to the spare list. The first spare is then reset and reused, and a new
     * state of the model's type is created only when no spare exists. Example: with states for ids
     * 1 and 2, active tracks [2, 3] and new id 3, the state of id 1 is reset and reassigned to 3.
     */
    private fun pose3dStateForPersonId(
        personId: Int, activeTracks: List<Int>,
    ): Pose3dState {
        val existingState = pose3dStates[personId]
        if (existingState != null) {
            return existingState
        }
        // Recycling happens only when an unseen id arrives. States of finished tracks therefore
        // stay in the map until some new person needs one.
        val finishedTracks = pose3dStates.keys - activeTracks.toSet()
        finishedTracks.forEach {
            pose3dStates.remove(it)?.let { spareStates.add(it) }
        }
        val state = spareStates.removeFirstOrNull()?.also {
            it.inferenceRuntime.reset()
            it.smoothingState.reset()
            it.preprocessorState.reset()
        } ?: when (pose3dModelType) {
            Pose3dModelType.KeypointPose3d ->
                createPose3dState()

            Pose3dModelType.MotionetPose3d -> createMotionetPose3dState()
        }
        pose3dStates[personId] = state
        return state
    }
}
