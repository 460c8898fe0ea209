/*
 * Turns each hand pose result on the bus into action detections and publishes them back to the
 * bus. Results are processed on one dedicated queue. An also stage registers every
 * label/handedness pair with a HandActionStateMachinePipelineState and prunes it from time to
 * time. A map stage then normalises each hand with preprocessHand and feeds it to that pair's
 * action state machine, optionally holding the update back when chosen landmarks have low
 * confidence or move too fast. preprocessHand mirrors a hand to one side, then uses the helper
 * functions below to rotate, centre and scale it, baking each transform into the stored
 * coordinates.
 */
package com.rennorel.engine.analytics.pose.experimental.pipelines

import com.rennorel.engine.analytics.pose.HandPoseResult
import com.rennorel.engine.analytics.pose.actions.ActionMultiStateMachineDefinition
import com.rennorel.engine.analytics.pose.posecore.Handedness
import com.rennorel.engine.analytics.pose.posecore.LandmarkDefinition
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata.Flags.HasPerObjectHandedness
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata.Flags.HasPerObjectModelTransform
import com.rennorel.engine.analytics.pose.posecore.LandmarkObjectProperty
import com.rennorel.engine.analytics.pose.posecore.Landmarks
import com.rennorel.engine.analytics.pose.posecore.MutableLandmarks
import com.rennorel.engine.analytics.pose.posecore.PersonIdHandedness
import com.rennorel.engine.analytics.pose.posecore.SCORE_OF_INVALID_LANDMARK
import com.rennorel.engine.analytics.pose.posecore.handedness
import com.rennorel.engine.analytics.pose.posecore.removeHandedness
import com.rennorel.engine.analytics.pose.semantic.actions.ActionDetection
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.concurrent.dispatchqueue.DispatchQueue
import com.rennorel.engine.logging.Logger
import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.Float3x3
import com.rennorel.engine.math.Float4x4
import com.rennorel.engine.math.make_float2
import com.rennorel.engine.math.make_float3
import com.rennorel.engine.pipeline.Pipeline
import com.rennorel.engine.pipeline.also
import com.rennorel.engine.pipeline.flatten
import com.rennorel.engine.pipeline.from
import com.rennorel.engine.pipeline.publish
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.sqrt

/**
 * The landmarksForConsideration list switches on per-frame gating. When it is empty, every
 * preprocessed hand goes straight to its state machine and both thresholds are ignored. With the
 * defaults, scoreThreshold is the smallest positive float, so only a confidence of zero or below
 * suspends an update. speedThreshold is the largest float, so the speed check never trips for a
 * finite speed.
 */
fun handActionStateMachinePipeline(
    bus: TypeDispatcher,
    config: ActionMultiStateMachineDefinition,
    landmarksForConsideration: List<LandmarkDefinition> = emptyList(),
    scoreThreshold: Float = Float.MIN_VALUE,
    speedThreshold: Float = Float.MAX_VALUE,
): Pipeline {
    // Used only for the unsupported-landmark warning inside the map stage.
    val logger = Logger("HandActionStateMachine")
    // threadLocalContext supplies a HandActionStateMachinePipelineState built from config, which
    // the also stage receives as state; all stages run on the one named single-thread queue.
    return from<HandPoseResult>(bus, DispatchQueue.singleThreadQueue("HandActionStateMachine"))
        .threadLocalContext { HandActionStateMachinePipelineState(config) }
        .filter { handPoseResult ->
            handPoseResult.hands.numObjects > 0
        }
        .also { state, handPoseResult ->
            // Populate the state if needed
            for (objectIndex in 0..<handPoseResult.landmarks.numObjects) {
                // Registration walks the objects of handPoseResult.landmarks, whereas detection
                // below walks handPoseResult.hands.
                val landmarks = handPoseResult.landmarks
                val labelProperty = LandmarkObjectProperty.Label
                // Header values live at objectHeaderOffset + objectHeaderStride * objectIndex +
                // property offset. Example: header offset 0, stride 20, property offset 2 and
                // object 1 give storage[22]. fromFloat decodes the value and toInt truncates it to
                // the label used in the state key.
                val label = labelProperty.fromFloat(
                    landmarks.storage[landmarks.objectHeaderOffset +
                        landmarks.objectHeaderStride * objectIndex + labelProperty.offset]
                ).toInt()
                val handednessProperty = LandmarkObjectProperty.Handedness
                // Handedness is stored as an enum ordinal and indexes Handedness.entries directly,
                // so a decoded value outside the ordinal range throws IndexOutOfBoundsException.
                val objectHandedness = Handedness.Companion.entries[handednessProperty.fromFloat(
                    landmarks.storage[landmarks.objectHeaderOffset +
                        landmarks.objectHeaderStride * objectIndex + handednessProperty.offset]
                ).toInt()]
                state.populateState(
                    label,
                    handPoseResult.timestamp,
                    objectHandedness)
            }

            // Remove any stale states that are old enough to avoid the state growing to large size.
            if (handPoseResult.timestamp > state.nextCleanupAt) {
                // Cleanup runs only once the frame timestamp passes state.nextCleanupAt, not on
                // every frame.
                state.cleanupState(handPoseResult.timestamp)
            }
        }
        .map { handPoseResult ->
            val detections = mutableListOf<ActionDetection>()
            val landmarks = handPoseResult.hands.toMutableLandmarks()
            // This is the unprocessed model's definition-to-index map; it is used only to reject
            // unsupported entries of landmarksForConsideration.
            val supportedLandmarks = landmarks.metadata.landmarkDefinitionToIndex
            for (objectIndex in 0..<landmarks.numObjects) {
                // preprocessHand writes into the storage and transform of the landmarks it
                // receives, so each hand is handed to it as its own MutableLandmarks; it also
                // requires exactly one object.
                val handLandmarks = landmarks.copyLandmarksOfObject(objectIndex)
                val labelProperty = LandmarkObjectProperty.Label
                val label = labelProperty.fromFloat(
                    landmarks.storage[landmarks.objectHeaderOffset +
                        landmarks.objectHeaderStride * objectIndex + labelProperty.offset]
                ).toInt()
                val handednessProperty = LandmarkObjectProperty.Handedness
                // Handedness comes from header slot 0 of handLandmarks, the only object
                // preprocessHand accepts.
                val objectHandedness = Handedness.Companion.entries[handednessProperty.fromFloat(
                    handLandmarks.storage[handLandmarks.objectHeaderOffset +
                        handLandmarks.objectHeaderStride * 0 + handednessProperty.offset]
                ).toInt()]
                // The key uses the original, unmirrored handedness, so a person's two hands keep
                // separate state even though both are mirrored to LEFT before reaching the state
                // machine.
                val key = PersonIdHandedness(label, objectHandedness)
                // With no state for the key, personState is null: the hand is still preprocessed,
                // but no history is stored and no detection is produced.
                val personState = personStates[key]
                // Every hand is normalised to LEFT. A null result, meaning the wrist or one of the
                // three knuckles is unmapped or invalid, skips this hand for the frame and leaves
                // its stored history untouched. An UNKNOWN handedness makes preprocessHand throw.
                val preprocessedLandmarks = preprocessHand(handLandmarks, Handedness.LEFT)
                    ?: continue
                if (landmarksForConsideration.isNotEmpty()) {
                    // Set to true to suspend this frame's state machine update; history is still
                    // stored below either way.
                    var recording = false
                    val prevMetaLandmarks = personState?.previousLandmark
                    val prevTimestamp = personState?.previousTimestamp
                    // Gating needs a previous frame for this hand with a different timestamp. On
                    // the first frame, or on a repeated timestamp, the loop is skipped and the
                    // update goes ahead. Excluding equal timestamps also keeps the speed division
                    // below from dividing by zero.
                    if (
                        prevMetaLandmarks != null && prevTimestamp != null &&
                        prevTimestamp != handPoseResult.timestamp
                    ) {
                        for (landmarkDefinition in landmarksForConsideration) {
                            // Checked against the unprocessed model's map, before any handedness
                            // rewriting of the definition.
                            if (!supportedLandmarks.containsKey(landmarkDefinition)) {
                                logger.warn("Landmark not supported by the model: $landmarkDefinition")
                                continue
                            }
                            var medifiedDefinition: LandmarkDefinition = landmarkDefinition
                            // With per-object handedness, a definition that names the hand's own
                            // side, or any definition when the header says UNKNOWN, is looked up
                            // with its side removed via removeHandedness.
                            if ((preprocessedLandmarks.metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness) {
                                val preprocessedHandedness = Handedness.Companion.entries[handednessProperty.fromFloat(
                                    preprocessedLandmarks.storage[preprocessedLandmarks.objectHeaderOffset +
                                        preprocessedLandmarks.objectHeaderStride * 0 + handednessProperty.offset]
                                ).toInt()]
                                if (
                                    preprocessedHandedness == Handedness.UNKNOWN ||
                                    preprocessedHandedness == handedness(landmarkDefinition)
                                ) {
                                    medifiedDefinition = removeHandedness(landmarkDefinition)
                                }
                            }

                            // The index is null when the resolved definition is not in the
                            // preprocessed metadata.
                            val preprocessedLandmarkIndex =
                                preprocessedLandmarks.metadata.landmarkDefinitionToIndex[medifiedDefinition]
                            // There are two confidence sources. With a per-landmark score channel,
                            // the score is the fourth float of the landmark, at offset + 3 after
                            // x, y and z, and an unmapped landmark gets 0f. Without that channel,
                            // the object-level Score header property is used for every landmark.
                            // Example: landmarkOffset 10, landmarkStride 4 and index 5 read
                            // storage[33].
                            val preprocessedConfidence = if (preprocessedLandmarks.hasScore) {
                                preprocessedLandmarkIndex?.let {
                                    require(preprocessedLandmarks.hasScore) {
                                        "Landmarks.getScore: not supported with ${preprocessedLandmarks.channelFormat}"
                                    }
                                    preprocessedLandmarks.storage[preprocessedLandmarks.landmarkOffset +
                                        preprocessedLandmarks.landmarkObjectStride * 0 +
                                        it * preprocessedLandmarks.landmarkStride + 3]
                                } ?: 0f
                            } else {
                                val scoreProperty = LandmarkObjectProperty.Score
                                scoreProperty.fromFloat(
                                    preprocessedLandmarks.storage[preprocessedLandmarks.objectHeaderOffset +
                                        preprocessedLandmarks.objectHeaderStride * 0 + scoreProperty.offset]
                                ).toFloat()
                            }
                            // Low confidence suspends the state machine update, also for a landmark
                            // that is absent.
                            if (preprocessedConfidence < scoreThreshold) {
                                // Example: with the default threshold, an unmapped landmark's 0f
                                // is below the smallest positive float, so the whole frame is
                                // suspended. The break skips the remaining landmarks.
                                recording = true
                                break
                            }
                            // A landmark is invalid when x, y and z are all exactly 0, or when its
                            // score channel equals SCORE_OF_INVALID_LANDMARK. preprocessHand
                            // always leaves the transform at identity, so a valid position here is
                            // just the stored coordinates.
                            val preprocessedPosition = preprocessedLandmarkIndex?.let {
                                val offset = preprocessedLandmarks.landmarkOffset +
                                    preprocessedLandmarks.landmarkObjectStride * 0 +
                                    preprocessedLandmarks.landmarkStride * it
                                val isLandmarkValid = if (
                                    preprocessedLandmarks.storage[offset] == 0f &&
                                    preprocessedLandmarks.storage[offset + 1] == 0f &&
                                    preprocessedLandmarks.storage[offset + 2] == 0f
                                ) {
                                    false
                                } else if (preprocessedLandmarks.hasScore) {
                                    require(preprocessedLandmarks.hasScore) {
                                        "Landmarks.getScore: not supported with ${preprocessedLandmarks.channelFormat}"
                                    }
                                    preprocessedLandmarks.storage[offset + 3] != SCORE_OF_INVALID_LANDMARK
                                } else {
                                    true
                                }
                                if (isLandmarkValid) {
                                    preprocessedLandmarks.transform * make_float3(
                                        preprocessedLandmarks.storage[offset],
                                        preprocessedLandmarks.storage[offset + 1],
                                        preprocessedLandmarks.storage[offset + 2])
                                } else null
                            }
                            // An unmapped or invalid current landmark is skipped, unlike low
                            // confidence, which suspends the frame.
                            preprocessedPosition ?: continue

                            // The previous frame's landmarks get the same side resolution, index
                            // lookup and validity test, using their own metadata and header.
                            var prevDefinition: LandmarkDefinition = landmarkDefinition
                            if ((prevMetaLandmarks.metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness) {
                                val prevHandedness = Handedness.Companion.entries[handednessProperty.fromFloat(
                                    prevMetaLandmarks.storage[prevMetaLandmarks.objectHeaderOffset +
                                        prevMetaLandmarks.objectHeaderStride * 0 + handednessProperty.offset]
                                ).toInt()]
                                if (prevHandedness == Handedness.UNKNOWN ||
                                    prevHandedness == handedness(landmarkDefinition)
                                ) {
                                    prevDefinition = removeHandedness(landmarkDefinition)
                                }
                            }

                            val prevLandmarkIndex = prevMetaLandmarks.metadata.landmarkDefinitionToIndex[prevDefinition]
                            val prevLandmarkPosition = prevLandmarkIndex?.let {
                                val offset = prevMetaLandmarks.landmarkOffset +
                                    prevMetaLandmarks.landmarkObjectStride * 0 +
                                    prevMetaLandmarks.landmarkStride * it
                                val isLandmarkValid = if (
                                    prevMetaLandmarks.storage[offset] == 0f &&
                                    prevMetaLandmarks.storage[offset + 1] == 0f &&
                                    prevMetaLandmarks.storage[offset + 2] == 0f
                                ) {
                                    false
                                } else if (prevMetaLandmarks.hasScore) {
                                    require(prevMetaLandmarks.hasScore) {
                                        "Landmarks.getScore: not supported with ${prevMetaLandmarks.channelFormat}"
                                    }
                                    prevMetaLandmarks.storage[offset + 3] != SCORE_OF_INVALID_LANDMARK
                                } else {
                                    true
                                }
                                if (isLandmarkValid) {
                                    prevMetaLandmarks.transform * make_float3(
                                        prevMetaLandmarks.storage[offset],
                                        prevMetaLandmarks.storage[offset + 1],
                                        prevMetaLandmarks.storage[offset + 2])
                                } else null
                            }
                            // Without a previous position there is no speed for this landmark, so
                            // the next one is checked.
                            prevLandmarkPosition ?: continue
                            // Both positions come from preprocessed hands, so speed is in
                            // normalised hand units per timestamp unit, not camera space. Example:
                            // moving from (0, 0, 0) to (0.3, 0.4, 0) over 10 units gives 0.5 / 10
                            // = 0.05. abs covers a negative value when the timestamp goes
                            // backwards.
                            val distance =
                                prevLandmarkPosition.distance(preprocessedPosition) / (handPoseResult.timestamp - prevTimestamp)
                            // Too fast a movement suspends the state machine update
                            if (abs(distance) > speedThreshold) {
                                recording = true
                                break
                            }
                        }
                    }
                    // History is updated even on a suspended frame, so the next speed is measured
                    // from this frame rather than from the last accepted one.
                    personState?.previousLandmark = preprocessedLandmarks
                    personState?.previousTimestamp = handPoseResult.timestamp
                    if (!recording && personState != null) {
                        // The state machine receives the normalised hand, object index 0 and the
                        // frame timestamp. A returned detection is tagged with the original
                        // handedness, because the landmarks it saw were mirrored to LEFT.
                        personState.actionStateMachine?.update(preprocessedLandmarks, 0, handPoseResult.timestamp)
                            ?.let { detection ->
                                detection.handedness = objectHandedness
                                detections.add(detection)
                            }
                    }
                } else {
                    // Without gating, every preprocessed hand that has a person state is updated,
                    // and no history is stored.
                    personState?.actionStateMachine?.update(preprocessedLandmarks, 0, handPoseResult.timestamp)
                        ?.let { detection ->
                            detection.handedness = objectHandedness
                            detections.add(detection)
                        }
                }
            }
            // An empty list is returned when no hand yields a detection.
            detections
        }
        .flatten()
        .publish(bus)
        .build("HandActionStateMachine")
}

/**
 * Normalises a single hand in place and returns the result. The hand is mirrored to
 * targetHandedness if needed and rotated into a palm-aligned frame. It is then moved so the centre
 * of the index, middle and little knuckles is at the origin. Finally it is scaled so the farthest
 * landmark in the x-y plane lies at distance 1, with every step baked into storage and the
 * transform left as identity. Returns null when the wrist or any of the three knuckles is unmapped
 * or invalid. Throws when handPose holds other than one object or its handedness is UNKNOWN.
 */
fun preprocessHand(handPose: MutableLandmarks, targetHandedness: Handedness): Landmarks? {
    require(handPose.numObjects == 1) {
        "preprocessHand() requires that handPose contains just one object, but the provided handPose contains ${handPose.numObjects} objects"
    }
    val handednessProperty = LandmarkObjectProperty.Handedness
    val handPoseHandedness = Handedness.Companion.entries[handednessProperty.fromFloat(
        handPose.storage[handPose.objectHeaderOffset + handPose.objectHeaderStride * 0 + handednessProperty.offset]
    ).toInt()]
    // Without a known side there is no way to decide whether to mirror, so this throws rather than
    // returning null.
    if (handPoseHandedness == Handedness.UNKNOWN) {
        error("Handedness is not set. Don't know how to preprocess this hand")
    }
    // Mirroring rewrites the header to the target side and prepends diag(-1, 1, 1) to the
    // transform, negating x. For example, (2, 1, 0) becomes (-2, 1, 0). The stored coordinates
    // change only when the transform is baked later.
    if (handPoseHandedness != targetHandedness) {
        handPose.storage[handPose.objectHeaderOffset + handPose.objectHeaderStride * 0 + handednessProperty.offset] =
            targetHandedness.ordinal.toFloat()
        handPose.transform = Float3x3.diag(-1f, 1f, 1f).to4x4() * handPose.transform
    }

    // Each of the four reference landmarks is resolved the same way. The side is dropped from the
    // definition when the header matches it or says UNKNOWN, then the index is looked up, validity
    // is tested and the current transform is applied. Any failure returns null. The transform
    // already includes any mirror, so positions are in the mirrored frame.
    var wristLM: LandmarkDefinition = LandmarkDefinition.UnknownWrist
    if ((handPose.metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness) {
        val prevHandedness = Handedness.Companion.entries[handednessProperty.fromFloat(
            handPose.storage[handPose.objectHeaderOffset + handPose.objectHeaderStride * 0 + handednessProperty.offset]
        ).toInt()]
        if (prevHandedness == Handedness.UNKNOWN ||
            prevHandedness == handedness(wristLM)
        ) {
            wristLM = removeHandedness(wristLM)
        }
    }

    val wrist = handPose.metadata.landmarkDefinitionToIndex[wristLM]?.let {
        val offset = handPose.landmarkOffset + handPose.landmarkObjectStride * 0 + handPose.landmarkStride * it
        val isLandmarkValid = if (
            handPose.storage[offset] == 0f && handPose.storage[offset + 1] == 0f && handPose.storage[offset + 2] == 0f
        ) {
            false
        } else if (handPose.hasScore) {
            require(handPose.hasScore) { "Landmarks.getScore: not supported with ${handPose.channelFormat}" }
            handPose.storage[offset + 3] != SCORE_OF_INVALID_LANDMARK
        } else {
            true
        }
        if (isLandmarkValid) {
            handPose.transform * make_float3(handPose.storage[offset], handPose.storage[offset + 1], handPose.storage[offset + 2])
        } else null
    } ?: return null

    // Middle knuckle: the corner of the palm normal and the end of the vector that is aligned with
    // y.
    var middleMCPLM: LandmarkDefinition = LandmarkDefinition.UnknownMiddleFingerBaseKnuckle
    if ((handPose.metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness) {
        val prevHandedness = Handedness.Companion.entries[handednessProperty.fromFloat(
            handPose.storage[handPose.objectHeaderOffset + handPose.objectHeaderStride * 0 + handednessProperty.offset]
        ).toInt()]
        if (prevHandedness == Handedness.UNKNOWN ||
            prevHandedness == handedness(middleMCPLM)
        ) {
            middleMCPLM = removeHandedness(middleMCPLM)
        }
    }

    val middleMCP = handPose.metadata.landmarkDefinitionToIndex[middleMCPLM]?.let {
        val offset = handPose.landmarkOffset + handPose.landmarkObjectStride * 0 + handPose.landmarkStride * it
        val isLandmarkValid = if (
            handPose.storage[offset] == 0f && handPose.storage[offset + 1] == 0f && handPose.storage[offset + 2] == 0f
        ) {
            false
        } else if (handPose.hasScore) {
            require(handPose.hasScore) { "Landmarks.getScore: not supported with ${handPose.channelFormat}" }
            handPose.storage[offset + 3] != SCORE_OF_INVALID_LANDMARK
        } else {
            true
        }
        if (isLandmarkValid) {
            handPose.transform * make_float3(handPose.storage[offset], handPose.storage[offset + 1], handPose.storage[offset + 2])
        } else null
    } ?: return null

    // Index knuckle: the second edge of the palm normal and part of the hand centre.
    var indexLM: LandmarkDefinition = LandmarkDefinition.UnknownIndexFingerBaseKnuckle
    if ((handPose.metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness) {
        val prevHandedness = Handedness.Companion.entries[handednessProperty.fromFloat(
            handPose.storage[handPose.objectHeaderOffset + handPose.objectHeaderStride * 0 + handednessProperty.offset]
        ).toInt()]
        if (prevHandedness == Handedness.UNKNOWN ||
            prevHandedness == handedness(indexLM)
        ) {
            indexLM = removeHandedness(indexLM)
        }
    }

    val indexMCP = handPose.metadata.landmarkDefinitionToIndex[indexLM]?.let {
        val offset = handPose.landmarkOffset + handPose.landmarkObjectStride * 0 + handPose.landmarkStride * it
        val isLandmarkValid = if (
            handPose.storage[offset] == 0f && handPose.storage[offset + 1] == 0f && handPose.storage[offset + 2] == 0f
        ) {
            false
        } else if (handPose.hasScore) {
            require(handPose.hasScore) { "Landmarks.getScore: not supported with ${handPose.channelFormat}" }
            handPose.storage[offset + 3] != SCORE_OF_INVALID_LANDMARK
        } else {
            true
        }
        if (isLandmarkValid) {
            handPose.transform * make_float3(handPose.storage[offset], handPose.storage[offset + 1], handPose.storage[offset + 2])
        } else null
    } ?: return null

    // Little knuckle: used only for the hand centre.
    var littleMCPLM: LandmarkDefinition = LandmarkDefinition.UnknownLittleFingerBaseKnuckle
    if ((handPose.metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness) {
        val prevHandedness = Handedness.Companion.entries[handednessProperty.fromFloat(
            handPose.storage[handPose.objectHeaderOffset + handPose.objectHeaderStride * 0 + handednessProperty.offset]
        ).toInt()]
        if (prevHandedness == Handedness.UNKNOWN ||
            prevHandedness == handedness(littleMCPLM)
        ) {
            littleMCPLM = removeHandedness(littleMCPLM)
        }
    }

    val littleMCP = handPose.metadata.landmarkDefinitionToIndex[littleMCPLM]?.let {
        val offset = handPose.landmarkOffset + handPose.landmarkObjectStride * 0 + handPose.landmarkStride * it
        val isLandmarkValid = if (
            handPose.storage[offset] == 0f && handPose.storage[offset + 1] == 0f && handPose.storage[offset + 2] == 0f
        ) {
            false
        } else if (handPose.hasScore) {
            require(handPose.hasScore) { "Landmarks.getScore: not supported with ${handPose.channelFormat}" }
            handPose.storage[offset + 3] != SCORE_OF_INVALID_LANDMARK
        } else {
            true
        }
        if (isLandmarkValid) {
            handPose.transform * make_float3(handPose.storage[offset], handPose.storage[offset + 1], handPose.storage[offset + 2])
        } else null
    } ?: return null

    // The unrotated knuckles can be passed to scaleHandPrediction because the rotation keeps their
    // centre fixed, so the same centre is valid afterwards.
    val scaledHandPose = rotateHandPrediction(
        handPose,
        wrist,
        middleMCP,
        indexMCP,
        littleMCP
    ).let { scaleHandPrediction(it, middleMCP, indexMCP, littleMCP) }

    // Bake the transform into the stored landmark positions and model transforms
    if (scaledHandPose.transform != Float4x4.IDENTITY) {
        val transform = scaledHandPose.transform
        val start = scaledHandPose.landmarkOffset + scaledHandPose.landmarkObjectStride * 0 +
            scaledHandPose.landmarkStride * 0
        val end = scaledHandPose.landmarkOffset + scaledHandPose.landmarkObjectStride * scaledHandPose.numObjects +
            scaledHandPose.landmarkStride * 0
        // Steps through the landmark block by channelFormat.size, applying the column-major matrix
        // (translation in m[12..14]) with a divide by w, which is 1 for affine transforms. Only x,
        // y and z are rewritten; a score at offset + 3 is kept. Example: a scale of 0.2 maps (3,
        // 4, 0) to (0.6, 0.8, 0).
        for (offset in start until end step scaledHandPose.channelFormat.size) {
            val storage = scaledHandPose.storage
            val m = transform.m
            val x = storage[offset]
            val y = storage[offset + 1]
            val z = storage[offset + 2]
            val w = m[3] * x + m[7] * y + m[11] * z + m[15]
            storage[offset] = (m[0] * x + m[4] * y + m[8] * z + m[12]) / w
            storage[offset + 1] = (m[1] * x + m[5] * y + m[9] * z + m[13]) / w
            storage[offset + 2] = (m[2] * x + m[6] * y + m[10] * z + m[14]) / w
        }
        // Resetting to identity after baking keeps later readers from applying the transform a
        // second time.
        scaledHandPose.transform = Float4x4.identity
        // Each model transform M becomes M × T⁻¹. Points became T·p, and M·T⁻¹·(T·p) = M·p, so M
        // still maps the stored points where it did before baking.
        val inverseTransform = transform.inverse()
        for (objectIndex in 0..<scaledHandPose.numObjects) {
            if ((scaledHandPose.metadata.flags and HasPerObjectModelTransform) == HasPerObjectModelTransform) {
                val modelTransformProperty = LandmarkObjectProperty.ModelTransform
                val versionNumber = scaledHandPose.versionNumber
                // Outside the property's supported version range the model transform is taken as
                // identity, and there is no slot to store the result in.
                val modelTransformValues =
                    if (versionNumber !in modelTransformProperty.fromVersion..modelTransformProperty.toVersion) {
                        when (modelTransformProperty) {
                            LandmarkObjectProperty.ModelTransform -> Float4x4.identity.m
                            else -> FloatArray(modelTransformProperty.size) { 0f }
                        }
                    } else {
                        val headerOffset = scaledHandPose.objectHeaderOffset +
                            scaledHandPose.objectHeaderStride * objectIndex + modelTransformProperty.offset
                        scaledHandPose.storage.sliceArray(headerOffset until headerOffset + modelTransformProperty.size)
                    }
                val updatedValues = (Float4x4(modelTransformValues) * inverseTransform).m
                if (versionNumber in modelTransformProperty.fromVersion..modelTransformProperty.toVersion) for (valueIndex in updatedValues.indices) {
                    scaledHandPose.storage[scaledHandPose.objectHeaderOffset +
                        scaledHandPose.objectHeaderStride * objectIndex + modelTransformProperty.offset + valueIndex] =
                        updatedValues[valueIndex]
                }
            }
        }
    }
    return scaledHandPose
}

/**
 * The mean of the three knuckles, leaving out the wrist. Example: (0, 0, 0), (3, 0, 0) and (0, 3,
 * 0) give (1, 1, 0).
 */
fun calculateHandCenter(indexMCP: Float3, middleMCP: Float3, littleMCP: Float3): Float3 {
    return (indexMCP + middleMCP + littleMCP) / 3f
}

/**
 * Crosses unit vectors from the middle knuckle to the wrist and to the index knuckle. The result
 * is not normalised: its length is the sine of the angle between them. A mirror image flips which
 * side of the palm it points to, which is why hands are brought to one side before this is used.
 */
fun calculateHandNormalVector(
    wrist: Float3,
    middleMCP: Float3,
    indexMCP: Float3
): Float3 {
    val toWrist = (wrist - middleMCP).normalized()
    val toIndexMCP = (indexMCP - middleMCP).normalized()
    return toWrist.cross(toIndexMCP)
}

/**
 * handZRotation comes from the palm normal and the z unit vector. The wrist-to-middle-knuckle
 * vector is rotated by it first. The second rotation, built from that rotated vector and the y
 * unit vector, is multiplied on the left, so it acts after the first.
 */
fun calculateHandRotationMatrix(
    wrist: Float3,
    middleMCP: Float3,
    indexMCP: Float3
): Float3x3 {
    val handZRotation = calculateHandNormalVector(wrist, middleMCP, indexMCP)
        .rotationMatrixTo(Float3.uv3z)
    return (handZRotation * (middleMCP - wrist))
        .rotationMatrixTo(Float3.uv3y) * handZRotation
}

/**
 * translation is c − R·c. Applied after R, it gives R·c + c − R·c = c, so the hand turns about its
 * knuckle centre instead of the origin.
 */
fun rotateHandPrediction(
    handPose: MutableLandmarks,
    wrist: Float3,
    middleMCP: Float3,
    indexMCP: Float3,
    littleMCP: Float3
): MutableLandmarks {
    val handCenter = calculateHandCenter(indexMCP, middleMCP, littleMCP)
    val handRotation = calculateHandRotationMatrix(wrist, middleMCP, indexMCP)
    val translation = handCenter - (handRotation * handCenter)
    return handPose.appendTransform(handRotation).apply {
        transform = Float4x4.identity.translate(translation) * transform
    }
}

/**
 * Moves the knuckle centre to the origin and bakes that into storage. It then measures the
 * farthest landmark in the x-y plane and leaves a uniform scale in the transform, unbaked, for the
 * caller to bake.
 */
fun scaleHandPrediction(
    handPose: MutableLandmarks,
    middleMCP: Float3,
    indexMCP: Float3,
    littleMCP: Float3
): MutableLandmarks {
    val handCenter = calculateHandCenter(indexMCP, middleMCP, littleMCP)
    // The centring translation is prepended, so it acts after whatever transform the hand already
    // carries.
    handPose.transform = Float4x4.identity.translate(-handCenter) * handPose.transform
    // Bake the transform into the stored landmark positions and model transforms
    if (handPose.transform != Float4x4.IDENTITY) {
        val transform = handPose.transform
        val start = handPose.landmarkOffset + handPose.landmarkObjectStride * 0 + handPose.landmarkStride * 0
        val end = handPose.landmarkOffset + handPose.landmarkObjectStride * handPose.numObjects +
            handPose.landmarkStride * 0
        for (offset in start until end step handPose.channelFormat.size) {
            val storage = handPose.storage
            val m = transform.m
            val x = storage[offset]
            val y = storage[offset + 1]
            val z = storage[offset + 2]
            val w = m[3] * x + m[7] * y + m[11] * z + m[15]
            storage[offset] = (m[0] * x + m[4] * y + m[8] * z + m[12]) / w
            storage[offset + 1] = (m[1] * x + m[5] * y + m[9] * z + m[13]) / w
            storage[offset + 2] = (m[2] * x + m[6] * y + m[10] * z + m[14]) / w
        }
        handPose.transform = Float4x4.identity
        val inverseTransform = transform.inverse()
        for (objectIndex in 0..<handPose.numObjects) {
            if ((handPose.metadata.flags and HasPerObjectModelTransform) == HasPerObjectModelTransform) {
                val modelTransformProperty = LandmarkObjectProperty.ModelTransform
                val versionNumber = handPose.versionNumber
                val modelTransformValues =
                    if (versionNumber !in modelTransformProperty.fromVersion..modelTransformProperty.toVersion) {
                        when (modelTransformProperty) {
                            LandmarkObjectProperty.ModelTransform -> Float4x4.identity.m
                            else -> FloatArray(modelTransformProperty.size) { 0f }
                        }
                    } else {
                        val headerOffset = handPose.objectHeaderOffset +
                            handPose.objectHeaderStride * objectIndex + modelTransformProperty.offset
                        handPose.storage.sliceArray(headerOffset until headerOffset + modelTransformProperty.size)
                    }
                val updatedValues = (Float4x4(modelTransformValues) * inverseTransform).m
                if (versionNumber in modelTransformProperty.fromVersion..modelTransformProperty.toVersion) for (valueIndex in updatedValues.indices) {
                    handPose.storage[handPose.objectHeaderOffset +
                        handPose.objectHeaderStride * objectIndex + modelTransformProperty.offset + valueIndex] =
                        updatedValues[valueIndex]
                }
            }
        }
    }
    // Only x and y count toward the radius; z is ignored. Example: a farthest landmark at (3, 4)
    // gives maxDist2 25, maxDist 5 and scale 0.2.
    var maxDist2 = 0f
    for (lmDefinition in handPose.metadata.indexToLandmarkDefinition.values) {
        var medifiedDefinition = lmDefinition
        if ((handPose.metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness) {
            val handednessProperty = LandmarkObjectProperty.Handedness
            val prevHandedness = Handedness.Companion.entries[handednessProperty.fromFloat(
                handPose.storage[handPose.objectHeaderOffset + handPose.objectHeaderStride * 0 + handednessProperty.offset]
            ).toInt()]
            if (prevHandedness == Handedness.UNKNOWN ||
                prevHandedness == handedness(medifiedDefinition)
            ) {
                medifiedDefinition = removeHandedness(medifiedDefinition)
            }
        }
        val position = handPose.metadata.landmarkDefinitionToIndex[medifiedDefinition]?.let {
            val offset = handPose.landmarkOffset + handPose.landmarkObjectStride * 0 + it * handPose.landmarkStride
            make_float2(handPose.storage[offset], handPose.storage[offset + 1])
        } ?: continue
        maxDist2 = max(maxDist2, position.x * position.x + position.y * position.y)
    }
    val maxDist = sqrt(maxDist2)
    // If every looked-up landmark sits at the origin, maxDist is 0 and float division makes scale
    // infinite.
    val scale = 1f / maxDist
    // The w entry stays 1, so only x, y and z are scaled when the caller bakes this.
    handPose.transform = Float4x4.diag(scale, scale, scale, 1f) * handPose.transform
    return handPose
}
