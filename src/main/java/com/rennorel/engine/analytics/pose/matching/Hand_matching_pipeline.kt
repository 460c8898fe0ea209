/*
 * Turns incoming hand poses into match and no-match events against predefined reference hand
 * poses. A helper copies each detected hand's landmarks, optionally re-orients or mirrors them,
 * and folds every transform into the coordinates. The pipeline builder first runs that helper over
 * each reference pose to precompute limb descriptions. It also builds mirrored and 180°-rotated
 * variants when the definition allows. Per frame, on a single-thread queue, the live hands are
 * compared to every reference variant, and per-reference sliding windows of results decide when an
 * event is emitted. Events are then published back onto the bus.
 */
package com.rennorel.engine.analytics.pose.matching

import com.rennorel.engine.analytics.pose.HandPoseResult
import com.rennorel.engine.analytics.pose.matching.components.getLimbsForMatching
import com.rennorel.engine.analytics.pose.matching.components.matchLimbPredictions
import com.rennorel.engine.analytics.pose.posecore.Handedness
import com.rennorel.engine.analytics.pose.posecore.LandmarkDefinition
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata.Flags.HasPerObjectModelTransform
import com.rennorel.engine.analytics.pose.posecore.LandmarkObjectProperty
import com.rennorel.engine.analytics.pose.posecore.Landmarks
import com.rennorel.engine.analytics.pose.posecore.NamedCoordinateSystem
import com.rennorel.engine.analytics.pose.semantic.KeyPointLines
import com.rennorel.engine.analytics.pose.semantic.Symmetry
import com.rennorel.engine.analytics.pose.utils.getRotationMatrixToAxis
import com.rennorel.engine.base.CircularArray
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.concurrent.dispatchqueue.DispatchQueue
import com.rennorel.engine.logging.Logger
import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.Float3x3
import com.rennorel.engine.math.Float4x4
import com.rennorel.engine.pipeline.from
import com.rennorel.engine.pipeline.notNull
import com.rennorel.engine.pipeline.Pipeline
import com.rennorel.engine.pipeline.internal.TypedPublisherSink
import kotlin.math.PI
import kotlin.math.max

private val logger = Logger("HandMatching")

/**
 * Pair of landmarks per handedness whose connecting line is passed to getRotationMatrixToAxis when
 * a hand is aligned to the y axis.
 */
private val HAND_AXIS_LANDMARKS_BY_HANDEDNESS = mapOf(
    Handedness.RIGHT to (LandmarkDefinition.RightMiddleFingerUpperKnuckle to LandmarkDefinition.RightWristThumbJoint),
    Handedness.LEFT to (LandmarkDefinition.LeftMiddleFingerUpperKnuckle to LandmarkDefinition.LeftWristThumbJoint),
    Handedness.UNKNOWN to (LandmarkDefinition.UnknownMiddleFingerUpperKnuckle to LandmarkDefinition.UnknownWristThumbJoint),
)

/**
 * Translates the handedness of a reference variant into the symmetry reported on emitted HandMatch
 * events.
 */
private val LANDMARK_HANDEDNESS_TO_SYMMETRY = mapOf(
    Handedness.RIGHT to Symmetry.Right,
    Handedness.LEFT to Symmetry.Left,
    Handedness.UNKNOWN to Symmetry.Unknown
)

/**
 * Swaps left and right; UNKNOWN maps to itself, so a mirrored UNKNOWN reference keeps the same key
 * suffix as the unmirrored one.
 */
public fun Handedness.opposite(): Handedness {
    return when (this) {
        Handedness.LEFT -> Handedness.RIGHT
        Handedness.RIGHT -> Handedness.LEFT
        Handedness.UNKNOWN -> Handedness.UNKNOWN
    }
}

/**
 * Returns one landmark copy per hand object, keyed by its handedness, with all transforms baked
 * into the coordinates so the returned transform is identity. Each copy's transform is built as
 * chosen orientation × world × its own transform. If two objects report the same handedness, the
 * later object replaces the earlier one in the map.
 */
private fun getLandmarksWithHandedness(
    handPoseResult: HandPoseResult,
    transformationType: TransformationType = TransformationType.NONE,
    worldTransformation: Float4x4
): Map<Handedness, Landmarks> {
    if (handPoseResult.hands.numObjects == 0) return emptyMap()
    val map: MutableMap<Handedness, Landmarks> = mutableMapOf()
    // Handedness is stored as a float in each object's header; it is converted and used as an
    // index into Handedness.entries, so a value outside the enum range throws.
    for (i in 0 until handPoseResult.hands.numObjects) {
        val hands = handPoseResult.hands
        val handednessProperty = LandmarkObjectProperty.Handedness
        val objectHandedness = Handedness.entries[handednessProperty.fromFloat(
            hands.storage[hands.objectHeaderOffset + hands.objectHeaderStride * i + handednessProperty.offset]
        ).toInt()]
        // Works on a copy, so the caller's HandPoseResult storage is left unchanged by the
        // in-place rewrites below.
        val landmarks = handPoseResult.hands.copyLandmarksOfObject(i)
        landmarks.transform = worldTransformation.times(landmarks.transform)
        val (objectHandednessTopFinger, objectHandednessBottomFinger) = HAND_AXIS_LANDMARKS_BY_HANDEDNESS[objectHandedness]
            ?: error("objectHandedness not found?!")

        // Every orientation is expressed as a 4×4 matrix and left-multiplied onto the landmark
        // transform. In this code, Float3x3.diag(-1, 1, 1) negates the x coordinate: (0.1, 0.2,
        // 0.3) becomes (-0.1, 0.2, 0.3). A rotation by π around y maps (x, y, z) to (-x, y, -z).
        val transform = when (transformationType) {
            // Rotates the hand so the line between its two axis landmarks of object 0 points along
            // +y, removing in-plane rotation before comparison.
            TransformationType.ALIGNED_TO_Y -> getRotationMatrixToAxis(
                landmarks,
                0,
                objectHandednessTopFinger,
                objectHandednessBottomFinger,
                Float3.uv3y
            ).to4x4()

            // Same y alignment, then a half turn around y, which shows the hand from its other
            // side.
            TransformationType.ALIGNED_TO_Y_AND_ROTATED_AROUND -> getRotationMatrixToAxis(
                landmarks,
                0,
                objectHandednessTopFinger,
                objectHandednessBottomFinger,
                Float3.uv3y
            )
                .rotate(Float3.uv3y, PI.toFloat())
                .to4x4()

            // Identity followed by a half turn around y: the hand is turned to its other side
            // without any alignment.
            TransformationType.ROTATED_AROUND_Y -> Float3x3(floatArrayOf(1f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f))
                .rotate(Float3.uv3y, PI.toFloat())
                .to4x4()

            TransformationType.FLIPPED_Y -> Float3x3.diag(-1.0f, 1.0f, 1.0f).to4x4()
            TransformationType.FLIPPED_Y_AND_ROTATED_AROUND -> Float3x3.diag(-1.0f, 1.0f, 1.0f).rotate(
                Float3.uv3y,
                PI.toFloat()
            ).to4x4()

            // The alignment is computed with the mirror passed in, so the axis is found on the
            // mirrored hand; the mirror is then applied on the right, so it acts on the landmarks
            // before the rotation.
            TransformationType.ALIGNED_TO_Y_AND_FLIPPED_Y -> {
                val flip = Float3x3.diag(-1.0f, 1.0f, 1.0f).to4x4()
                getRotationMatrixToAxis(
                    landmarks,
                    0,
                    objectHandednessTopFinger,
                    objectHandednessBottomFinger,
                    Float3.uv3y,
                    flip
                )
                    .to4x4()
                    .times(flip)
            }

            // As the aligned-and-mirrored case, with an extra half turn around y between the
            // alignment and the mirror.
            TransformationType.ALIGNED_TO_Y_AND_FLIPPED_Y_AND_ROTATED_AROUND -> {
                val flip = Float3x3.diag(-1.0f, 1.0f, 1.0f).to4x4()
                getRotationMatrixToAxis(
                    landmarks,
                    0,
                    objectHandednessTopFinger,
                    objectHandednessBottomFinger,
                    Float3.uv3y,
                    flip
                )
                    .rotate(Float3.uv3y, PI.toFloat())
                    .to4x4()
                    .times(flip)
            }

            TransformationType.NONE -> Float4x4.identity
        }

        // The chosen orientation is applied last, after the world transformation folded in above.
        landmarks.transform = transform.times(landmarks.transform)

        // apply the object to world transformation to every landmark of every object
        if (landmarks.transform != Float4x4.IDENTITY) {
            val objectToWorld = landmarks.transform
            val landmarksStart = landmarks.landmarkOffset
            val landmarksEnd = landmarks.landmarkOffset + landmarks.landmarkObjectStride * landmarks.numObjects
            // Walks every landmark of every object in the copy, stepping by the channel width and
            // reading only the first three channels as x, y, z.
            for (index in landmarksStart until landmarksEnd step landmarks.channelFormat.size) {
                val storage = landmarks.storage
                val m = objectToWorld.m
                val x = storage[index]
                val y = storage[index + 1]
                val z = storage[index + 2]
                // The matrix is indexed column-major, with translation in m[12..14]. For an affine
                // transform m[3], m[7] and m[11] are 0 and m[15] is 1, so w is 1 and the divide
                // leaves the result unchanged.
                val w = m[3] * x + m[7] * y + m[11] * z + m[15]
                storage[index] = (m[0] * x + m[4] * y + m[8] * z + m[12]) / w
                storage[index + 1] = (m[1] * x + m[5] * y + m[9] * z + m[13]) / w
                storage[index + 2] = (m[2] * x + m[6] * y + m[10] * z + m[14]) / w
            }
            // reset object to world transformation
            landmarks.transform = Float4x4.identity

            // compensate the model transformation of each object for the removed object to world transformation
            val worldToObject = objectToWorld.inverse()
            // The coordinates are now in the transformed space, so each per-object model transform
            // is multiplied by the inverse to keep it consistent with them.
            for (i in 0 until landmarks.numObjects) {
                if ((landmarks.metadata.flags and HasPerObjectModelTransform) == HasPerObjectModelTransform) {
                    val modelTransformProperty = LandmarkObjectProperty.ModelTransform
                    val versionNumber = landmarks.versionNumber
                    // When the storage version lacks the model-transform slot, identity is used as
                    // the starting value, but the result below is then not written back.
                    val modelTransformValues =
                        if (versionNumber in modelTransformProperty.fromVersion..modelTransformProperty.toVersion) {
                            val offset = landmarks.objectHeaderOffset + landmarks.objectHeaderStride * i +
                                modelTransformProperty.offset
                            landmarks.storage.sliceArray(offset until offset + modelTransformProperty.size)
                        } else {
                            when (modelTransformProperty) {
                                LandmarkObjectProperty.ModelTransform -> Float4x4.identity.m
                                else -> FloatArray(modelTransformProperty.size) { 0.0f }
                            }
                        }
                    val modelTransform = Float4x4(modelTransformValues).times(worldToObject).m
                    if (versionNumber in modelTransformProperty.fromVersion..modelTransformProperty.toVersion) for (k in modelTransform.indices) {
                        landmarks.storage[landmarks.objectHeaderOffset + landmarks.objectHeaderStride * i +
                            modelTransformProperty.offset + k] = modelTransform[k]
                    }
                }
            }
        }

        // Keyed by handedness, so callers look up a hand by side rather than by object index.
        map[objectHandedness] = landmarks
    }
    return map

}

/**
 * Builds and returns the hand-matching pipeline. It subscribes to HandPoseResult on the bus and
 * publishes a HandMatchResult for each frame that produces at least one event. A match needs
 * lowerBoundForMatch successes within the last poseWindowSize frames. A no-match needs fewer than
 * upperBoundForNoMatch successes, at least one failure, and a previously emitted match.
 * resendEventAfter, if positive, re-emits a still-holding match after that many timestamp units.
 */
public fun handMatchingPipeline(
    bus: TypeDispatcher,
    handMatchingDefinitions: List<HandMatchingDefinition>,
    resendEventAfter: Double,
    poseWindowSize: Int,
    lowerBoundForMatch: Int,
    upperBoundForNoMatch: Int,
): Pipeline {
    // These checks run at build time, so an impossible window configuration fails before any pose
    // is processed; for example, a window of 3 with a lower bound of 5 is rejected.
    require(lowerBoundForMatch > 0) { "Matching threshold must be at least 1" }
    require(poseWindowSize >= lowerBoundForMatch) { "Impossible to match at least $lowerBoundForMatch hand poses in a window of $poseWindowSize hand poses" }

    // Reference limbs per index of handMatchingDefinitions, keyed by reference pose id and handedness
    val referenceLimbsPerDefinition =
        mutableMapOf<Int, MutableMap<String, ReferenceLimbs>>()
    // Same keys as referenceLimbsPerDefinition, holding the half-turned variants. They are read
    // only when a definition enables matchFrontBackPoses.
    val hRotatedReferenceLimbsPerDefinition =
        mutableMapOf<Int, MutableMap<String, ReferenceLimbs>>()
    val keyPointPairsMapPerDefinition =
        mutableMapOf<Int, MutableMap<String, Array<KeyPointLines>>>()

    // Precomputes all reference limbs once. Keys are the definition index, then "<pose
    // id>_<handedness>", so a reference and its mirrored variant get distinct keys. For example,
    // "fist_LEFT" and "fist_RIGHT" come from a single left-hand reference.
    handMatchingDefinitions.forEachIndexed { i, handMatchingDefinition ->
        handMatchingDefinition.referencePoses.forEach { matchingDefinition ->

            val keyPointLines = matchingDefinition.relevantHandDetails.keyPointLines
                .toTypedArray()

            keyPointPairsMapPerDefinition.getOrPut(i) { mutableMapOf() }[matchingDefinition.id] =
                keyPointLines

            val referenceHands = matchingDefinition.pose.hands
            val handednessProperty = LandmarkObjectProperty.Handedness
            // The reference handedness is read from object 0 only; reference poses are treated as
            // containing one relevant hand.
            val handedness = Handedness.entries[handednessProperty.fromFloat(
                referenceHands.storage[referenceHands.objectHeaderOffset + referenceHands.objectHeaderStride * 0 + handednessProperty.offset]
            ).toInt()]
            val worldTransformation =
                matchingDefinition.pose.getNamedTransform(
                    NamedCoordinateSystem.WORLD
                )
            // Reference poses get the same optional y alignment that live poses get in the map
            // step, so both sides are compared in the same frame.
            val nonOppositePose = getLandmarksWithHandedness(
                matchingDefinition.pose,
                transformationType = if (handMatchingDefinition.matchRotatedPoses) TransformationType.ALIGNED_TO_Y else TransformationType.NONE,
                worldTransformation
            )
            // The !! fails if the reference pose has no object with the handedness read from
            // object 0.
            referenceLimbsPerDefinition.getOrPut(i) { mutableMapOf() }[matchingDefinition.id + "_" + handedness] = ReferenceLimbs(
                handedness,
                false,
                getLimbsForMatching(
                    nonOppositePose[handedness]!!,
                    objectIdx = 0,
                    keyPointLines
                ),
                matchingDefinition
            )
            // The mirrored copy is stored under the opposite handedness, so a live hand of the
            // other side finds it. It is still looked up by the original handedness, because
            // flipping coordinates does not change the handedness stored in the object header.
            if (handMatchingDefinition.matchAnyHand) {
                // Mirror the reference pose so that it matches the opposite hand
                val flippedPoseAlignedToTheY = getLandmarksWithHandedness(
                    matchingDefinition.pose,
                    transformationType = if (handMatchingDefinition.matchRotatedPoses) TransformationType.ALIGNED_TO_Y_AND_FLIPPED_Y else TransformationType.FLIPPED_Y,
                    worldTransformation
                )
                val flippedPoseHandedness = handedness.opposite()

                referenceLimbsPerDefinition.getOrPut(i) { mutableMapOf() }[matchingDefinition.id + "_" + flippedPoseHandedness] = ReferenceLimbs(
                    flippedPoseHandedness,
                    true,
                    getLimbsForMatching(
                        flippedPoseAlignedToTheY[handedness]!!,
                        objectIdx = 0,
                        keyPointLines
                    ),
                    matchingDefinition
                )
            }

            // The front/back variant keeps the reference's own handedness and is stored under the
            // same key as the unrotated variant, which lets the map step find it by referenceId.
            if (handMatchingDefinition.matchFrontBackPoses) {
                val hRotatedPoseAlignedToTheY = getLandmarksWithHandedness(
                    matchingDefinition.pose,
                    transformationType = if (handMatchingDefinition.matchRotatedPoses) TransformationType.ALIGNED_TO_Y_AND_ROTATED_AROUND else TransformationType.ROTATED_AROUND_Y,
                    worldTransformation
                )

                hRotatedReferenceLimbsPerDefinition.getOrPut(i) { mutableMapOf() }[matchingDefinition.id + "_" + handedness] = ReferenceLimbs(
                    handedness,
                    false,
                    getLimbsForMatching(
                        hRotatedPoseAlignedToTheY[handedness]!!,
                        objectIdx = 0,
                        keyPointLines
                    ),
                    matchingDefinition
                )
                if (handMatchingDefinition.matchAnyHand) {
                    // Mirror the rotated reference pose so that it matches the opposite hand
                    val flippedHRotatedPoseAlignedToTheY = getLandmarksWithHandedness(
                        matchingDefinition.pose,
                        transformationType = if (handMatchingDefinition.matchRotatedPoses) TransformationType.ALIGNED_TO_Y_AND_FLIPPED_Y_AND_ROTATED_AROUND else TransformationType.FLIPPED_Y_AND_ROTATED_AROUND,
                        worldTransformation
                    )
                    val flippedPoseHandedness = handedness.opposite()

                    hRotatedReferenceLimbsPerDefinition.getOrPut(i) { mutableMapOf() }[matchingDefinition.id + "_" + flippedPoseHandedness] = ReferenceLimbs(
                        flippedPoseHandedness,
                        true,
                        getLimbsForMatching(
                            flippedHRotatedPoseAlignedToTheY[handedness]!!,
                            objectIdx = 0,
                            keyPointLines
                        ),
                        matchingDefinition
                    )
                }
            }


        }
    }

    // A single-thread queue means the thread-local state below is only touched by one thread, so
    // its plain mutable maps need no locking.
    val dispatchQueue = DispatchQueue.singleThreadQueue("HandMatching")
    val builder = from(
        HandPoseResult::class,
        bus,
        dispatchQueue,
        -1,
        false
    )
        .threadLocalContext {
            // pastMatches holds one window of poseWindowSize results per reference key.
            // latestMatches holds the last emitted match and no-match timestamps, keyed by
            // description plus "_opposite" for mirrored variants. References sharing a description
            // and side therefore share one latestMatches entry.
            val pastMatches = mutableMapOf<String, CircularArray<PipelineMatchInfo>>()
            val latestMatches = mutableMapOf<String, PipelineLatestMatches>()

            referenceLimbsPerDefinition.forEach { (_, limbsByPoseId) ->
                limbsByPoseId.forEach { (referenceId, limbs) ->
                    pastMatches[referenceId] =
                        CircularArray(arrayOfNulls<PipelineMatchInfo>(poseWindowSize))
                    latestMatches[if (limbs.isOpposite) limbs.referenceHandPose.description + "_opposite" else limbs.referenceHandPose.description] =
                        PipelineLatestMatches()
                }
            }

            SinglePosePipelineMatchingState(
                pastMatches = pastMatches,
                latestMatches = latestMatches,
            )
        }.map { pose ->
            val landmarkMap = mutableMapOf<Boolean, Map<Handedness, Landmarks>>()
            // The live pose's world transform is read once per frame and shared by every
            // definition.
            val worldTransformation = pose.getNamedTransform(NamedCoordinateSystem.WORLD)

            // Each definition index yields a list of emitted events, and these lists are flattened
            // into one list for the frame.
            val matchesForDefinition = referenceLimbsPerDefinition.map { (index, limbsByPoseId) ->
                val keyPointLinesPerPoseId = keyPointPairsMapPerDefinition[index]!!
                val handMatchingDefinition = handMatchingDefinitions[index]

                // The live pose is transformed at most twice per frame, once per matchRotatedPoses
                // value, and reused across definitions with the same setting.
                val handednessLandmarks = landmarkMap.getOrPut(handMatchingDefinition.matchRotatedPoses) {
                    getLandmarksWithHandedness(
                        pose,
                        transformationType = if (handMatchingDefinition.matchRotatedPoses) TransformationType.ALIGNED_TO_Y else TransformationType.NONE,
                        worldTransformation
                    )
                }

                val newEventsForDefinition = limbsByPoseId.mapNotNull {
                    val (referenceId, poseReferenceLimbs) = it
                    val referenceHandPose = poseReferenceLimbs.referenceHandPose
                    // A missing live hand for the reference's handedness counts as a failed sample
                    // with score 0, so it still advances the window.
                    val (score, maxScoreIsOverThreshold) = handednessLandmarks[poseReferenceLimbs.handedness]?.let { hPose ->
                        val limbs = getLimbsForMatching(
                            hPose,
                            objectIdx = 0,
                            keyPointLinesPerPoseId[referenceHandPose.id]!!
                        )

                        val similarities = matchLimbPredictions(limbs, poseReferenceLimbs.limbs)
                        // The frame score is the lowest weighted limb score, so one poorly
                        // matching limb decides the result; an empty metric list scores 0.
                        var score = (similarities.weightedMetrics).minByOrNull {
                            it.score
                        }?.score ?: 0f
                        var maxScoreIsOverThreshold = score >= poseReferenceLimbs.referenceHandPose.matchingThreshold

                        // The front/back comparison runs only when the direct comparison fails,
                        // and the better of the two scores is kept. For example, 0.4 direct and
                        // 0.8 rotated give 0.8.
                        if (!maxScoreIsOverThreshold && handMatchingDefinition.matchFrontBackPoses) {
                            val rotatedLimbs =
                                hRotatedReferenceLimbsPerDefinition[index]!![referenceId]?.limbs
                                    ?: throw IllegalStateException("The rotated limbs for $referenceId should not be missing!")

                            val similaritiesWithHorizontalRotation =
                                matchLimbPredictions(limbs, rotatedLimbs)
                            val hScore = (similaritiesWithHorizontalRotation.weightedMetrics).minByOrNull {
                                it.score
                            }?.score ?: 0f

                            score = max(hScore, score)
                            maxScoreIsOverThreshold = score >= poseReferenceLimbs.referenceHandPose.matchingThreshold
                        }
                        Pair(score, maxScoreIsOverThreshold)
                    } ?: run {
                        logger.debug {
                            "No pose found for ${referenceHandPose.id} on the ${poseReferenceLimbs.handedness} hand"
                        }
                        Pair(0f, false)
                    }

                    val pastMatchesResult =
                        pastMatches[referenceId] ?: throw IllegalStateException(
                            "This is not supposed to happen, since pastMatches has been filled with the same referenceLimbs"
                        )
                    // Adding to the circular array drops the oldest result once poseWindowSize
                    // entries are held, so matched and notMatched only count the recent window.
                    pastMatchesResult.add(
                        PipelineMatchInfo(
                            success = maxScoreIsOverThreshold,
                            score = score,
                            timestamp = pose.timestamp
                        )
                    )
                    val (matched, notMatched) = pastMatchesResult.partition { it.success }

                    val referenceHandPoseId = if (poseReferenceLimbs.isOpposite) referenceHandPose.description + "_opposite" else referenceHandPose.description
                    val latestMatchesForReference =
                        latestMatches[referenceHandPoseId] ?: throw IllegalArgumentException(
                            "This is not supposed to happen, since latestMatches has been filled with the same referencePoses"
                        )
                    // Exactly one of match, no-match or nothing is produced per reference per
                    // frame. The timestamps in latestMatchesForReference alternate the events, so
                    // a match is not repeated until a no-match has followed it, unless
                    // resendEventAfter is positive and has elapsed.
                    val newEventEmitted = when {
                        // Double.MIN_VALUE is the smallest positive double. With positive
                        // timestamps and no no-match recorded yet, a second match can only come
                        // through the resend clause. With resendEventAfter 2.0 and a last match at
                        // 10.0, a new match is allowed from any timestamp above 12.0.
                        matched.size >= lowerBoundForMatch && ((latestMatchesForReference.latestMatch == null) || (latestMatchesForReference.latestMatch!! < (latestMatchesForReference.latestNoMatch
                            ?: Double.MIN_VALUE)) || (resendEventAfter > 0 && latestMatchesForReference.latestMatch!! + resendEventAfter < pose.timestamp)) -> {
                            latestMatchesForReference.latestMatch = pose.timestamp
                            // The reported score is the mean of the successful window entries, and
                            // start is the earliest successful timestamp still in the window.
                            HandMatch(
                                referencePose = referenceHandPose,
                                symmetry = LANDMARK_HANDEDNESS_TO_SYMMETRY[poseReferenceLimbs.handedness]!!,
                                score = matched.map { it.score }.average().toFloat(),
                                start = matched.minOf { it.timestamp },
                                matched = true
                            )
                        }

                        // A no-match needs a match newer than the last no-match. For example, with
                        // upperBoundForNoMatch 2, a window holding 1 success and 4 failures after
                        // a match emits one no-match, then stays silent.
                        notMatched.isNotEmpty() && matched.size < upperBoundForNoMatch && (latestMatchesForReference.latestMatch != null) && (latestMatchesForReference.latestMatch!! > (latestMatchesForReference.latestNoMatch
                            ?: Double.MIN_VALUE)) -> {
                            latestMatchesForReference.latestNoMatch = pose.timestamp
                            HandMatch(
                                referencePose = referenceHandPose,
                                symmetry = LANDMARK_HANDEDNESS_TO_SYMMETRY[poseReferenceLimbs.handedness]!!,
                                score = notMatched.map { it.score }.average().toFloat(),
                                start = notMatched.minOf { it.timestamp },
                                matched = false
                            )
                        }

                        else -> null
                    }

                    newEventEmitted
                }
                newEventsForDefinition
            }.flatten()

            // A frame without any events yields null, which the notNull stage drops, so nothing is
            // published.
            val result = if (matchesForDefinition.isNotEmpty()) {
                HandMatchResult(
                    handMatches = matchesForDefinition,
                    timestamp = pose.timestamp
                )
            } else null
            result
        }
    // Only non-null results reach the sink, which republishes them on the same bus under
    // HandMatchResult.
    builder.current.notNull()
        .subscribe(TypedPublisherSink(HandMatchResult::class, bus))
    return builder.build("HandMatching")
}
