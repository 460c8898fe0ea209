/*
 * Turns each 3D pose result from the bus into action detections and publishes them back to the
 * bus. poseActionStateMachinePipeline builds a single-threaded pipeline that drops frames with no
 * valid relevant person, populates per-person state and cleans it up from time to time. It then
 * brings each valid person's landmarks into the configured coordinate system, optionally
 * normalizes them by torso size and rotates them to a fixed heading. Each frame is screened for
 * low scores or fast jumps before that person's action state machine is updated. The private
 * Landmarks extensions at the end read object headers, handedness-resolved positions and scores
 * straight from the flat storage array.
 */
package com.rennorel.engine.analytics.pose.experimental.pipelines

import com.rennorel.engine.analytics.pose.actions.ActionMultiStateMachineDefinition
import com.rennorel.engine.analytics.pose.actions.ActionStateMachineDefinition
import com.rennorel.engine.analytics.pose.actions.ActionStatefulDefinition
import com.rennorel.engine.analytics.pose.internal.OrientationNormalization
import com.rennorel.engine.analytics.pose.internal.TorsoNormalizationType
import com.rennorel.engine.analytics.pose.posecore.Handedness
import com.rennorel.engine.analytics.pose.posecore.LandmarkDefinition
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata.Flags.HasPerObjectHandedness
import com.rennorel.engine.analytics.pose.posecore.LandmarkObjectProperty
import com.rennorel.engine.analytics.pose.posecore.Landmarks
import com.rennorel.engine.analytics.pose.posecore.MutableLandmarks
import com.rennorel.engine.analytics.pose.posecore.NamedCoordinateSystem
import com.rennorel.engine.analytics.pose.posecore.PersonIdHandedness
import com.rennorel.engine.analytics.pose.posecore.SCORE_OF_INVALID_LANDMARK
import com.rennorel.engine.analytics.pose.posecore.handedness
import com.rennorel.engine.analytics.pose.posecore.removeHandedness
import com.rennorel.engine.analytics.pose.semantic.actions.ActionDetection
import com.rennorel.engine.analytics.pose.semantic.actions.ActionStatus
import com.rennorel.engine.analytics.pose.utils.mapValidPoses
import com.rennorel.engine.analytics.pose.utils.calculateRotationAngle
import com.rennorel.engine.analytics.pose3d.KeyPointPose3dResult
import com.rennorel.engine.analytics.pose3d.TorsoNormalization
import com.rennorel.engine.analytics.pose3d.TorsoNormalizationParameters
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.concurrent.dispatchqueue.DispatchQueue
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.logging.Logger
import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.Float3x3
import com.rennorel.engine.math.Float4x4
import com.rennorel.engine.math.make_float3
import com.rennorel.engine.pipeline.also
import com.rennorel.engine.pipeline.flatten
import com.rennorel.engine.pipeline.from
import com.rennorel.engine.pipeline.Pipeline
import com.rennorel.engine.pipeline.publish

import kotlin.math.PI
import kotlin.math.abs

/**
 * Returns a rotation about the Y axis that turns the person's shoulder line toward a fixed
 * heading, or identity when orientation normalization is disabled or the shoulders cannot be
 * resolved; callers compare the result with Float4x4.IDENTITY to decide whether to copy and rotate
 * the landmarks.
 */
fun getNormalizedLandmarksRotation(
    landmarks: Landmarks,
    objectIdx: Int,
    orientationNormalization: OrientationNormalization
): Float4x4 {
    return when (orientationNormalization) {
        OrientationNormalization.LEGACY -> {
            val theta = calculateRotationAngle(
                landmarks,
                LandmarkDefinition.LeftShoulder,
                LandmarkDefinition.RightShoulder,
                objectIdx
            )
            // A null angle from calculateRotationAngle means no rotation is applied, so the frame
            // keeps its original heading.
            if (theta != null) identity3x3().rotateY(theta).to4x4()
            else Float4x4.IDENTITY
        }

        OrientationNormalization.FRAMEWISE -> {
            // resolvedPosition returns null for a landmark the model lacks, one that is all zeros,
            // or one scored as invalid; any of these leaves the pose unrotated.
            val leftShoulderPos = landmarks.resolvedPosition(objectIdx, LandmarkDefinition.LeftShoulder)

            if (leftShoulderPos == null) {
                return Float4x4.IDENTITY
            }
            val rightShoulderPos = landmarks.resolvedPosition(objectIdx, LandmarkDefinition.RightShoulder)
            if (rightShoulderPos == null) {
                return Float4x4.IDENTITY
            }
            val shoulderDiff = leftShoulderPos.minus(rightShoulderPos)
            // Y is dropped so that only the horizontal heading of the shoulders matters; a purely
            // vertical shoulder difference becomes the zero vector.
            val shoulderVec3D = make_float3(shoulderDiff.x, 0.0f, shoulderDiff.z)
            // A shoulder vector with no horizontal extent has no heading to measure, so identity
            // is returned instead of an undefined angle.
            if (shoulderVec3D.normalized() == Float3.ZERO) {
                return Float4x4.IDENTITY
            }
            // The clockwise angle about +Y from the Z unit vector to the shoulder vector; rotating
            // by its negative aligns the shoulders with Z, so shoulders already along +Z give an
            // angle of 0 and an identity matrix.
            val rotationAngle =
                Float3.uv3z.clockwiseAngleTo(shoulderVec3D, Float3.uv3y)
            Float4x4.identity.rotateY(-rotationAngle)
        }

        OrientationNormalization.DISABLED -> Float4x4.IDENTITY
    }
}

/**
 * Builds and returns the pipeline. Every stage runs on one dedicated queue, and the torso
 * smoothing state and per-thread person state persist across frames. landmarksForConsideration
 * enables the jump filter, which is gated by scoreThreshold and speedThreshold. The defaults of
 * MIN_VALUE and MAX_VALUE mean only a score of 0 or below discards a frame and speed never does.
 */
fun poseActionStateMachinePipeline(
    bus: TypeDispatcher,
    config: ActionStatefulDefinition,
    ignorePosePresence: Boolean,
    sendAllTransitions: Boolean,
    landmarksForConsideration: List<LandmarkDefinition> = emptyList(),
    scoreThreshold: Float = Float.MIN_VALUE,
    speedThreshold: Float = Float.MAX_VALUE
): Pipeline {
    val logger = Logger("PoseActionStateMachine")
    // A single-machine definition is converted so that the per-person state is always built from
    // the multi-machine form.
    val definition = when (config) {
        is ActionStateMachineDefinition -> config.toActionMultiStateMachineDefinition()
        is ActionMultiStateMachineDefinition -> config
    }
    val pose3dCoordinateSystem = config.modelIdentifier.pose3dCoordinateSystem
    // DISABLED still gets stateless parameters because a TorsoNormalization object is always
    // constructed; the normalization itself is skipped further down.
    val torsoNormalizationParameters = when (config.modelIdentifier.torsoNormalizationType) {
        TorsoNormalizationType.DISABLED, TorsoNormalizationType.DEFAULT_STATELESS ->
            TorsoNormalizationParameters.defaultStateless()

        TorsoNormalizationType.DEFAULT_STATEFUL_HEIGHT_STATELESS_CENTER ->
            TorsoNormalizationParameters.defaultStatefulHeightStatelessCenter()
    }
    // One TorsoNormalization instance serves the whole pipeline, so its smoothed height and center
    // carry over between frames and between people.
    val torsoNormalization = TorsoNormalization(torsoNormalizationParameters)

    // A single thread keeps frames in order and keeps the mutable torso and person state away from
    // concurrent access.
    val pipelineQueue = DispatchQueue.singleThreadQueue("PoseActionStateMachine")
    val poseActionStateMachinePipeline = from<KeyPointPose3dResult>(
        bus = bus,
        queue = pipelineQueue
    ).filter { input ->
        input.relevantObjectIndices.count() > 0
    }.mapValidPoses(
        bus,
        ignorePosePresence
    ).filter { (poseResult, validPoseIndices) ->
        validPoseIndices.count() > 0 && poseResult.relevantObjectIndices.any { relevantPoseIndex ->
            val label = poseResult.landmarks.objectProperty(
                relevantPoseIndex,
                LandmarkObjectProperty.Label
            ).toInt()
            return@any label in validPoseIndices
        }
    }.threadLocalContext {
        // Created once per thread; with the single-thread queue this gives one state object for
        // the life of the pipeline.
        PoseActionStateMachinePipelineState(definition)
    }.also { state, (poseResult, validPoseIndices) ->
        validPoseIndices.forEach { personIndex ->
            state.populateState(personIndex, poseResult.timestamp)
        }
        // Cleanup runs only once a frame's timestamp passes nextCleanupAt, not on every frame.
        if (poseResult.timestamp > state.nextCleanupAt)
            state.cleanupState(poseResult.timestamp)
    }.map { (poseResult, validPoseIndices) ->
        val coordinateFlipRotation = when (pose3dCoordinateSystem) {
            NamedCoordinateSystem.MODEL -> Float3x3.IDENTITY
            NamedCoordinateSystem.CAMERA ->
                identity3x3().rotateX(PI.toFloat()) *
                        when (-poseResult.rotation) {
                            Rotation.Rotate0Degree -> Float3x3.IDENTITY
                            Rotation.Rotate90Degree ->
                                Float3x3(floatArrayOf(0.0f, 1.0f, 0.0f, -1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f))
                            Rotation.Rotate180Degree ->
                                Float3x3(floatArrayOf(-1.0f, 0.0f, 0.0f, 0.0f, -1.0f, 0.0f, 0.0f, 0.0f, 1.0f))
                            Rotation.Rotate270Degree ->
                                Float3x3(floatArrayOf(0.0f, -1.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f))
                        }

            NamedCoordinateSystem.WORLD -> identity3x3().rotateX(PI.toFloat())
            else -> error("wrong coordinate system configured")
        }

        // MODEL coordinates are baked directly into the storage floats, while CAMERA and WORLD use
        // the library's transformed copy; both branches then append coordinateFlipRotation.
        val landmarksCopyModel = when (pose3dCoordinateSystem) {
            NamedCoordinateSystem.MODEL -> {
                poseResult.landmarks.toMutableLandmarks().apply {
                    // Each object's model transform is combined with the inverse of the landmarks'
                    // own transform before it is written into storage; the identity transform in
                    // place of a missing ModelTransform is shown in objectPropertyArray.
                    val inverseTransform = transform.inverse()

                    for (objectIndex in 0 until numObjects) {
                        val currentTransform =
                            Float4x4(objectPropertyArray(objectIndex, LandmarkObjectProperty.ModelTransform))
                                .times(inverseTransform)

                        // Each object occupies landmarkObjectStride floats after landmarkOffset.
                        // With a stride of S, object 1 covers offsets landmarkOffset+S up to
                        // landmarkOffset+2S.
                        val offsetStart = landmarkOffset + landmarkObjectStride * objectIndex
                        val offsetEnd = landmarkOffset +
                                landmarkObjectStride * (objectIndex + 1).coerceAtMost(this.numObjects)
                        // Steps one landmark at a time, reading the first three floats of each as
                        // x, y and z.
                        val transformSequence = (offsetStart until offsetEnd) step channelFormat.size
                        for (coordinateIndex in transformSequence) {
                            // apply the homogeneous transform, including the perspective divide
                            val m = currentTransform.m
                            val x = storage[coordinateIndex]
                            val y = storage[coordinateIndex + 1]
                            val z = storage[coordinateIndex + 2]
                            // The matrix is read in column-major order, with translation in
                            // elements 12 to 14 and the perspective row in elements 3, 7, 11 and
                            // 15.
                            val w = m[3] * x + m[7] * y + m[11] * z + m[15]
                            storage[coordinateIndex] = (m[0] * x + m[4] * y + m[8] * z + m[12]) / w
                            storage[coordinateIndex + 1] = (m[1] * x + m[5] * y + m[9] * z + m[13]) / w
                            storage[coordinateIndex + 2] = (m[2] * x + m[6] * y + m[10] * z + m[14]) / w
                        }
                    }
                }
            }

            NamedCoordinateSystem.CAMERA, NamedCoordinateSystem.WORLD -> {
                poseResult.landmarks.toMutableLandmarksTransformed(
                    poseResult.getNamedTransform(pose3dCoordinateSystem),
                    true
                )
            }

            else -> error("wrong coordinate system configured")
        }.appendTransform(coordinateFlipRotation)

        landmarksCopyModel.apply {
            // Records the chosen coordinate system in the metadata flags of the copy; the original
            // pose result is not changed.
            metadata = metadata.copy(
                flags = LandmarkModelMetadata.Flags.setFlag(
                    metadata.flags,
                    pose3dCoordinateSystem
                )
            )
        }

        val actionDetections = mutableListOf<ActionDetection>()
        // Used later to skip landmarks the model does not define before any score or position
        // lookup.
        val landmarkDefinitionToIndex = landmarksCopyModel.metadata.landmarkDefinitionToIndex
        poseResult.relevantObjectIndices.forEach { relevantObjectIndex ->
            // we're going to normalize the landmarks per person, so the objectIndex is hardcoded to 0

            val label = landmarksCopyModel.objectProperty(
                relevantObjectIndex,
                LandmarkObjectProperty.Label
            ).toInt()
            // Objects whose label was not reported as a valid pose by mapValidPoses produce no
            // detection.
            if (label !in validPoseIndices)
                return@forEach

            // Person state is keyed by label alone with UNKNOWN handedness, so every object
            // carrying the same label shares one state.
            val objectId = PersonIdHandedness(label, Handedness.UNKNOWN)

            val landmarksCopy0: MutableLandmarks
            val objectIndex0: Int

            if (config.modelIdentifier.torsoNormalizationType != TorsoNormalizationType.DISABLED) {
                // perform torso-normalization
                val (torsoHeight, torsoCenter) = torsoNormalization.getHeightAndCenter(
                    landmarksCopyModel,
                    relevantObjectIndex
                )

                with(torsoNormalization) {
                    updateSmoothedQuantities(
                        torsoHeight,
                        torsoCenter
                    )
                }

                // For example, a smoothed torso height of 0.5 gives a scale of 2, so torsos are
                // resized to unit height.
                val scale = 1f / torsoNormalization.smoothedTorsoHeight
                val normalizationTransform =
                    if (torsoNormalization.parameters.torsoCenterAnnealingFactor != 1.0f) {
                        val scaleLoc = 1f / torsoNormalization.smoothedTorsoHeightLoc
                        Float4x4(
                            floatArrayOf(
                                scale, 0.0f, 0.0f, 0.0f,
                                0.0f, scale, 0.0f, 0.0f,
                                0.0f, 0.0f, scale, 0.0f,
                                -torsoNormalization.torsoCenter.x * scale
                                        - torsoNormalization.smoothedTorsoCenter.x
                                        + torsoNormalization.torsoCenter.x * scaleLoc,
                                -torsoNormalization.torsoCenter.y * scale
                                        - torsoNormalization.smoothedTorsoCenter.y
                                        + torsoNormalization.torsoCenter.y * scaleLoc,
                                -torsoNormalization.torsoCenter.z * scale
                                        - torsoNormalization.smoothedTorsoCenter.z
                                        + torsoNormalization.torsoCenter.z * scaleLoc,
                                1.0f
                            )
                        )
                    } else {
                        Float4x4(
                            floatArrayOf(
                                scale, 0.0f, 0.0f, 0.0f,
                                0.0f, scale, 0.0f, 0.0f,
                                0.0f, 0.0f, scale, 0.0f,
                                -torsoNormalization.torsoCenter.x * scale,
                                -torsoNormalization.torsoCenter.y * scale,
                                -torsoNormalization.torsoCenter.z * scale,
                                1.0f
                            )
                        )
                    }

                // With one object the model copy itself is normalized in place; with several, only
                // the selected person is copied, leaving the others untouched for later
                // iterations.
                landmarksCopy0 = if (landmarksCopyModel.numObjects > 1) {
                    // nothing else is currently affected by torso-normalization,
                    // so only apply the transformation to a single person
                    landmarksCopyModel.copyLandmarksOfObject(relevantObjectIndex)
                } else {
                    // we can apply a torso-normalization transformation to everything
                    // as there is only information about a single person
                    landmarksCopyModel
                }
                // Pre-multiplied, so the normalization acts after the existing transform when
                // resolvedPosition applies transform to a stored point.
                landmarksCopy0.apply { this.transform = normalizationTransform * this.transform }
                // A per-object copy, or the sole object, always sits at index 0.
                objectIndex0 = 0
            } else {
                // reuse objects
                landmarksCopy0 = landmarksCopyModel
                // Without normalization the shared copy is kept and the person keeps their
                // original index.
                objectIndex0 = relevantObjectIndex
            }

            val rotation = getNormalizedLandmarksRotation(
                landmarks = landmarksCopy0,
                objectIdx = objectIndex0,
                orientationNormalization = config.modelIdentifier.orientationNormalization
            )

            val landmarksCopy: Landmarks
            val objectIndex: Int

            // Identity means disabled orientation normalization or unresolvable shoulders, and
            // then no copy is made.
            landmarksCopy = if (rotation != Float4x4.IDENTITY) {
                // only the selected person is rotated
                objectIndex = 0
                // With a single object the same instance is rotated, so the rotation becomes part
                // of that instance's transform.
                landmarksCopy0.copyIfMultipleObjects(objectIndex0).apply {
                    this.transform = rotation * this.transform
                }
            } else {
                objectIndex = objectIndex0
                landmarksCopy0
            }

            // A missing entry yields null, and then neither the jump record nor the state machine
            // is updated for this person.
            val personState = personStates[objectId]

            // With no landmarks to watch, no jump test runs and nothing is recorded as the
            // previous frame.
            val shouldBeDiscardedDueToJumpyLandmarks = if (landmarksForConsideration.isNotEmpty()) {
                val recordedLandmark = personState?.previousLandmark
                val recordedTimestamp = personState?.previousTimestamp
                val shouldBeDiscardedDueToJumpyLandmarks = run {

                    // A previous frame with the same timestamp is skipped, which keeps the speed
                    // division away from a zero time difference.
                    if (recordedLandmark != null && recordedTimestamp != null && recordedTimestamp != poseResult.timestamp) {
                        landmarksForConsideration.any { landmarkDefinition ->

                            if (landmarkDefinition !in landmarkDefinitionToIndex) {
                                // An unsupported landmark only logs and counts as not jumpy, so it
                                // cannot discard a frame on its own.
                                logger.warn("Landmark not supported by the model: $landmarkDefinition")
                                return@any false
                            }

                            // Per-landmark scores are used when the channel format has them, and a
                            // landmark absent from the index map scores 0. Otherwise the whole
                            // object's score stands in for every landmark.
                            val landmarkScore = if (landmarksCopy.hasScore) {
                                landmarksCopy.metadata.landmarkDefinitionToIndex[
                                    landmarksCopy.resolveHandedness(objectIndex, landmarkDefinition)
                                ]?.let { landmarkIndex -> landmarksCopy.landmarkScore(objectIndex, landmarkIndex) } ?: 0f
                            } else
                                landmarksCopy.objectProperty(objectIndex, LandmarkObjectProperty.Score).toFloat()
                            // A landmark missing or marked invalid in either frame skips the speed
                            // test; its score alone can still discard the frame.
                            val landmark0 =
                                landmarksCopy.resolvedPosition(objectIndex, landmarkDefinition) ?: return@any landmarkScore < scoreThreshold

                            // The recorded frame always holds this person at object 0, because the
                            // recording below stores a single-object copy.
                            val landmark1 =
                                recordedLandmark.resolvedPosition(0, landmarkDefinition) ?: return@any landmarkScore < scoreThreshold

                            // Distance per timestamp unit; for example, a move of 0.2 over a gap
                            // of 100 gives 0.002, compared against speedThreshold.
                            val speed = abs(landmark1.distance(landmark0) / (poseResult.timestamp - recordedTimestamp))

                            // Any single watched landmark that fails either test discards the
                            // whole frame for this person.
                            return@any landmarkScore < scoreThreshold || speed > speedThreshold
                        }
                    } else false
                }
                // The frame is recorded even when it is discarded, so the next comparison is
                // against this frame. Nothing is recorded for a person without state.
                // Stored with this person at object 0, where the next frame reads it.
                personState?.previousLandmark =
                    if (objectIndex == 0) landmarksCopy else landmarksCopy.copyLandmarksOfObject(objectIndex)
                // Recorded only when the jump filter is active.
                personState?.previousTimestamp = poseResult.timestamp
                shouldBeDiscardedDueToJumpyLandmarks
            } else false

            // A discarded frame skips the state machine update, so the machine sees neither that
            // frame nor its timestamp.
            if (!shouldBeDiscardedDueToJumpyLandmarks)
                personState?.actionStateMachine?.update(
                    landmarksCopy,
                    objectIndex,
                    poseResult.timestamp
                )?.let { actionDetection ->
                    if (sendAllTransitions || actionDetection.status == ActionStatus.Completed)
                        // Unless sendAllTransitions is set, only completed actions are reported
                        // and intermediate transitions are dropped.
                        actionDetections.add(actionDetection)
                }
        }
        // One list per frame, which flatten then emits as separate ActionDetection items for
        // publish.
        actionDetections
    }.flatten().publish(
        bus,
        ActionDetection::class
    ).build("PoseActionStateMachine")

    return poseActionStateMachinePipeline
}

/**
 * Returns a single-object copy only when there are several objects; otherwise the same instance
 * comes back, so a change to the result also changes the receiver.
 */
private fun MutableLandmarks.copyIfMultipleObjects(objectIndex: Int): MutableLandmarks {
    return if (numObjects > 1) copyLandmarksOfObject(objectIndex)
    else this
}

private fun identity3x3(): Float3x3 =
    Float3x3(floatArrayOf(1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 1.0f))

// reads a scalar property from the header of the given object
private fun Landmarks.objectProperty(objectIdx: Int, property: LandmarkObjectProperty) =
    property.fromFloat(storage[objectHeaderOffset + objectHeaderStride * objectIdx + property.offset])

// reads an array property from the header of the given object, falling back to defaults
// when the landmarks version does not carry the property
private fun Landmarks.objectPropertyArray(objectIdx: Int, property: LandmarkObjectProperty): FloatArray {
    // Headers from versions outside the property's range do not carry it. ModelTransform then
    // falls back to identity, so the MODEL branch uses only the inverse transform, and any other
    // property falls back to zeros.
    if (versionNumber !in property.fromVersion..property.toVersion) {
        return when (property) {
            LandmarkObjectProperty.ModelTransform -> Float4x4.identity.m
            else -> FloatArray(property.size)
        }
    }
    val offset = objectHeaderOffset + objectHeaderStride * objectIdx + property.offset
    // The values are sliced out as a copy of the header floats for this object.
    return storage.sliceArray(offset until offset + property.size)
}

// drops the handedness of the definition when the object's handedness is unknown or matches it
private fun Landmarks.resolveHandedness(objectIdx: Int, definition: LandmarkDefinition): LandmarkDefinition {
    // Without per-object handedness in the metadata, the definition is used as given.
    if ((metadata.flags and HasPerObjectHandedness) != HasPerObjectHandedness) return definition
    // The stored header value is used as an ordinal into Handedness.entries.
    val handedness = Handedness.entries[objectProperty(objectIdx, LandmarkObjectProperty.Handedness).toInt()]
    // The handedness is dropped only when it is unknown or matches the object's; a definition of
    // the opposite side keeps its handedness for the index lookup.
    return if (handedness == Handedness.UNKNOWN || handedness == definition.handedness())
        definition.removeHandedness()
    else definition
}

private fun Landmarks.landmarkScore(objectIdx: Int, landmarkIndex: Int): Float {
    // Throws IllegalArgumentException when the channel format carries no score.
    require(hasScore) { "Landmarks.getScore: not supported with $channelFormat" }
    // The score is the fourth float of the landmark, after x, y and z.
    return storage[landmarkOffset + landmarkObjectStride * objectIdx + landmarkStride * landmarkIndex + 3]
}

// transformed position of the landmark, or null if it is missing or marked invalid
private fun Landmarks.resolvedPosition(objectIdx: Int, definition: LandmarkDefinition): Float3? {
    val landmarkIndex = metadata.landmarkDefinitionToIndex[resolveHandedness(objectIdx, definition)] ?: return null
    val offset = landmarkOffset + landmarkObjectStride * objectIdx + landmarkStride * landmarkIndex
    // Exactly zero for all three coordinates is treated as an absent landmark, whatever the score
    // says.
    val isValid = if (storage[offset] == 0.0f && storage[offset + 1] == 0.0f && storage[offset + 2] == 0.0f) {
        false
    } else {
        // Without a score channel, any non-zero position counts as valid.
        !hasScore || landmarkScore(objectIdx, landmarkIndex) != SCORE_OF_INVALID_LANDMARK
    }
    if (!isValid) return null
    // The raw stored point is mapped through the current transform, so torso normalization and
    // rotation applied above take effect here.
    return transform * make_float3(storage[offset], storage[offset + 1], storage[offset + 2])
}
