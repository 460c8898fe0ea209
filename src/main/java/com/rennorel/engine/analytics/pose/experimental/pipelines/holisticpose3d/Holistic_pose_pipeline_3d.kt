/*
 * Combines 3D body poses with hand and face mesh results into HolisticPose3DResult objects and
 * publishes them back on the bus. Each KeyPointPose3dResult drives one run: it is joined through
 * LatestAvailableCombiner with hand and face results, one HolisticPosePrediction is built per
 * relevant pose object, and then hands are matched to wrists and faces to noses. The matching goes
 * through a HolisticPoseState shared across frames, whose assignAndAttach3D callback writes the
 * chosen landmarks into the predictions. Hands and faces count only when their timestamp is within
 * timeWindow of the pose, and every published landmark set must carry the camera-coordinate flag.
 */
package com.rennorel.engine.analytics.pose.experimental.pipelines.holisticpose3d

import com.rennorel.engine.analytics.pose.FaceMeshResult
import com.rennorel.engine.analytics.pose.HandPoseResult
import com.rennorel.engine.analytics.pose.HolisticPose3DResult
import com.rennorel.engine.analytics.pose.HolisticPosePrediction
import com.rennorel.engine.analytics.pose.experimental.pipelines.HolisticPoseState
import com.rennorel.engine.analytics.pose.internal.invertHandDepthTransformation
import com.rennorel.engine.analytics.pose.posecore.Handedness
import com.rennorel.engine.analytics.pose.posecore.LandmarkDefinition
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata.Flags.CoordinateSystemCamera
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata.Flags.HasPerObjectHandedness
import com.rennorel.engine.analytics.pose.posecore.LandmarkObjectProperty
import com.rennorel.engine.analytics.pose.posecore.Landmarks
import com.rennorel.engine.analytics.pose.posecore.SCORE_OF_INVALID_LANDMARK
import com.rennorel.engine.analytics.pose.posecore.getBoundingBoxFromCameraCoordinates
import com.rennorel.engine.analytics.pose.posecore.getHeadCenter
import com.rennorel.engine.analytics.pose.posecore.getShoulderCenter
import com.rennorel.engine.analytics.pose.posecore.getTorsoHeight
import com.rennorel.engine.analytics.pose.posecore.handedness
import com.rennorel.engine.analytics.pose.posecore.removeHandedness
import com.rennorel.engine.analytics.pose3d.KeyPointPose3dResult
import com.rennorel.engine.base.unzip
import com.rennorel.engine.camera.Camera
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.concurrent.dispatchqueue.DispatchQueue
import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.anyTwoRectIntersect
import com.rennorel.engine.math.make_float3
import com.rennorel.engine.pipeline.LatestAvailableCombiner
import com.rennorel.engine.pipeline.Pipeline
import com.rennorel.engine.pipeline.PipelineBuilder
import com.rennorel.engine.pipeline.also
import com.rennorel.engine.pipeline.from
import com.rennorel.engine.pipeline.publish
import com.rennorel.engine.pipeline.traceEnd
import com.rennorel.engine.pipeline.traceInit
import com.rennorel.engine.trace.TraceId
import kotlin.math.abs

/**
 * Scope string of the TraceId opened by traceInit and closed by traceEnd for each pose frame.
 */
private const val HOLISTIC_POSE_3D_TRACE_SCOPE = "HolisticPose3D"
/**
 * Used both as the name of the single-thread dispatch queue and as the name passed to build.
 */
private const val pipelineName = "HolisticPose3D"

/**
 * Pipeline that attaches hands and faces to the 3d full body poses.
 * See [HolisticPose3DResult] for the published result.
 *
 * @param bus The entry point of the pipeline is always the bus
 * @param handWristTimesTorsoHeightDistance Factor applied to the torso height of a pose to get the
 * distance threshold for attaching a detected hand to one of the pose's wrists.
 * @param timeWindow Only combine hands and faces with poses if their timestamps are at most this far apart.
 */
fun mergeHolisticPose3DPipeline(bus: TypeDispatcher, handWristTimesTorsoHeightDistance: Float, timeWindow: Double = 0.5): Pipeline =
    mergeFullBodyPose3DPipelineBuilder(bus, handWristTimesTorsoHeightDistance, timeWindow).build(pipelineName)

/**
 * Builds the holistic pipeline without calling build, so callers can name or extend it;
 * mergeHolisticPose3DPipeline is the plain wrapper.
 */
internal fun mergeFullBodyPose3DPipelineBuilder(
    bus: TypeDispatcher,
    handWristTimesTorsoHeightDistance: Float,
    timeWindow: Double = 0.5
): PipelineBuilder<*, *> {
    // Created once per builder and captured by the mapping lambda, so its buffers are reused on
    // every frame; ensureCapacity must run before each matching pass.
    val holisticPose3dState = HolisticPoseState()
    // Pose results are the driving source; the hand and face sources are given the same queue as
    // the pose source, and the two joins yield nested pairs that the next map flattens into a
    // Triple.
    return from(KeyPointPose3dResult::class, bus, DispatchQueue.singleThreadQueue(pipelineName), -1, false)
        .let { builder ->
            builder.join(from(HandPoseResult::class, bus, builder.queue), LatestAvailableCombiner<KeyPointPose3dResult, HandPoseResult>()) { _, _ ->
                null
            }
        }
        .let { builder ->
            builder.join(from(FaceMeshResult::class, bus, builder.queue), LatestAvailableCombiner<Pair<KeyPointPose3dResult, HandPoseResult?>, FaceMeshResult>()) { _, _ ->
                null
            }
        }
        .map { pair ->
            Triple(pair.first.first, pair.first.second, pair.second)
        }.traceInit { (keypointPose3dResult, _, _) ->
            TraceId(keypointPose3dResult.timestamp, HOLISTIC_POSE_3D_TRACE_SCOPE, "HolisticPose3DPipeline")
        }.map { (keypointPose3dResult, handResult, faceMeshResult) ->

            // Ensure buffers are large enough
            holisticPose3dState.ensureCapacity(
                keypointPose3dResult.landmarks.numObjects,
                handResult?.hands?.numObjects ?: 0,
                faceMeshResult?.faceMeshes?.numObjects ?: 0,
            )
            // Predictions are indexed by position in relevantObjectIndices, not by object index;
            // every index list built below stores that position so matches can reach holisticPoses
            // directly.
            val landmarks = keypointPose3dResult.landmarks

            // Create predictions and keep track of predictions ordered by index
            val holisticPoses =
                keypointPose3dResult.relevantObjectIndices.map { index ->
                    HolisticPosePrediction(
                        landmarks = landmarks.copyLandmarksOfObject(index),
                        camera = keypointPose3dResult.camera,
                        rotation = keypointPose3dResult.rotation,
                        label = landmarks.objectProperty(index, LandmarkObjectProperty.Label).toInt(),
                        score = landmarks.objectProperty(index, LandmarkObjectProperty.Score).toFloat(),
                        isLocatedOnARPlane = keypointPose3dResult.isLocatedOnARPlane,
                    )
                }

            // Twice the shoulder to head distance per person, Float.MAX_VALUE if it cannot be computed
            val disassociationMap =
                keypointPose3dResult.relevantObjectIndices.associateWith { personIdx ->
                    val shoulderCenter = landmarks.getShoulderCenter(personIdx)?.loc
                    // Example: shoulder center (0, 0, 0) and head center (0, 0.3, 0) give a face
                    // threshold of 0.6; if either center is missing, Float.MAX_VALUE leaves the
                    // distance unbounded.
                    val headCenter = landmarks.getHeadCenter(personIdx)?.loc
                    shoulderCenter?.let { s ->
                        headCenter?.let { h ->
                            s.homogenize().distance(h.homogenize()) * 2f
                        }
                    } ?: Float.MAX_VALUE
                }

            // Associate hands
            if (handResult != null && abs(keypointPose3dResult.timestamp - handResult.timestamp) <= timeWindow) {
                // Example: a pose at 10.0 and a hand result at 10.6 with the default window of 0.5
                // skip hand matching entirely.
                val hands = handResult.landmarks
                // With no hands there is nothing to match and every prediction keeps its hand
                // slots empty.
                if (hands.numObjects != 0) {
                    // When no two hand bounding boxes intersect, hands may also be attached to the opposite wrist
                    val handBoundingBoxes = (0 until hands.numObjects).map { index ->
                        getBoundingBoxFromCameraCoordinates(hands, handResult.camera, index)
                    }.filterNotNull()
                    // Hands without a bounding box are left out of the overlap test.
                    val handsDoNotOverlap = !anyTwoRectIntersect(handBoundingBoxes)
                    // Track correspondences between disassociation distances and 3d positions
                    val wristMaxDistances =
                        keypointPose3dResult.relevantObjectIndices.associateWith { idx ->
                            landmarks.getTorsoHeight(idx)?.distance?.times(handWristTimesTorsoHeightDistance)
                                ?: Float.MAX_VALUE
                        }

                    // The wrists of the poses are the anchor points for the hands
                    val (leftHand, rightHand) = (0 until hands.numObjects).partition {
                        // Any hand whose stored handedness is not LEFT, including unknown, lands
                        // in the right-hand group.
                        hands.objectProperty(it, LandmarkObjectProperty.Handedness) == Handedness.LEFT.ordinal
                    }
                    // Poses without a left wrist are dropped, so the three lists stay parallel:
                    // wrist location, threshold from wristMaxDistances (torso height times the
                    // factor, e.g. 0.5 × 0.4 = 0.2), and prediction position.
                    val (leftWrists, leftMaxDistances, leftWristPoseIndices) =
                        keypointPose3dResult.relevantObjectIndices.mapIndexedNotNull { position, i ->
                            landmarks.getLandmarkLocation(i, LandmarkDefinition.LeftWrist)?.let { convertedPose ->
                                Triple(convertedPose, wristMaxDistances[i] ?: Float.MAX_VALUE, position)
                            }
                        }.unzip()
                    // Same as the left side; both lists are built before matching because each
                    // side may also use the other side's wrists.
                    val (rightWrists, rightMaxDistances, rightWristPoseIndices) =
                        keypointPose3dResult.relevantObjectIndices.mapIndexedNotNull { position, i ->
                            landmarks.getLandmarkLocation(i, LandmarkDefinition.RightWrist)?.let { convertedPose ->
                                Triple(convertedPose, wristMaxDistances[i] ?: Float.MAX_VALUE, position)
                            }
                        }.unzip()
                    // Anchors list left wrists first and right wrists after, and flippingPoint is
                    // leftWrists.size. Example: 2 left and 3 right wrists give 5 anchors; a match
                    // to anchor 3 is the right wrist of the pose at rightWristPoseIndices[1], so
                    // the hand is flipped to RIGHT.
                    if (leftHand.isNotEmpty()) {
                        // left hand is correctly handed
                        assignAndAttach(
                            hands,
                            LandmarkDefinition.LeftWrist,
                            keypointPose3dResult.camera,
                            handResult.camera,
                            holisticPose3dState,
                            leftHand,
                            if (handsDoNotOverlap) leftWrists + rightWrists else leftWrists,
                            if (handsDoNotOverlap) leftMaxDistances + rightMaxDistances else leftMaxDistances,
                            Handedness.LEFT,
                            Handedness.RIGHT,
                            holisticPoses,
                            if (handsDoNotOverlap) leftWristPoseIndices + rightWristPoseIndices else leftWristPoseIndices,
                            leftWrists.size
                        )
                    }
                    // Runs after the left group, so if both calls fill the same slot of the same
                    // prediction, this call's value is the one kept.
                    if (rightHand.isNotEmpty()) {
                        // Mirror of the left call: right wrists come first and a match past
                        // rightWrists.size flips the hand to LEFT.
                        assignAndAttach(
                            hands,
                            LandmarkDefinition.RightWrist,
                            keypointPose3dResult.camera,
                            handResult.camera,
                            holisticPose3dState,
                            rightHand,
                            if (handsDoNotOverlap) rightWrists + leftWrists else rightWrists,
                            if (handsDoNotOverlap) rightMaxDistances + leftMaxDistances else rightMaxDistances,
                            Handedness.RIGHT,
                            Handedness.LEFT,
                            holisticPoses,
                            if (handsDoNotOverlap) rightWristPoseIndices + leftWristPoseIndices else rightWristPoseIndices,
                            rightWrists.size
                        )
                    }
                }
            }

            // Associate faces
            if (faceMeshResult != null && faceMeshResult.faceMeshes.numObjects != 0 && abs(keypointPose3dResult.timestamp - faceMeshResult.timestamp) <= timeWindow) {
                // Only face meshes with a nose can be matched; this list maps a match back to its
                // face mesh object index.
                val noseFaceMeshIndices =
                    (0 until faceMeshResult.faceMeshes.numObjects).filter { i ->
                        faceMeshResult.faceMeshes.getLandmarkLocation(i, LandmarkDefinition.Nose) != null
                    }
                // Uses the same test as the filter above, so noses stays parallel to
                // noseFaceMeshIndices.
                val noses =
                    noseFaceMeshIndices.mapNotNull { i ->
                        faceMeshResult.faceMeshes.getLandmarkLocation(i, LandmarkDefinition.Nose)
                    }

                // Faces use the shoulder to head disassociation distance as threshold, not the
                // torso-based wrist threshold used for hands.
                if (noses.isNotEmpty()) {
                    // Track correspondences between disassociation distances and 3d positions
                    val (poseNoses, noseMaxDistances, keypointPose3dResultIndices) =
                        keypointPose3dResult.relevantObjectIndices.mapIndexedNotNull { position, i ->
                            landmarks.getLandmarkLocation(i, LandmarkDefinition.Nose)?.let { convertedPose ->
                                Triple(convertedPose, disassociationMap[i] ?: Float.MAX_VALUE, position)
                            }
                        }.unzip()
                    // The callback receives an index into poseNoses, an index into noses and the
                    // transform from face camera to pose camera.
                    holisticPose3dState.assignAndAttach3D(
                        poseNoses,
                        noses,
                        noseMaxDistances,
                        keypointPose3dResult.camera,
                        faceMeshResult.camera,
                    ) { metaIndexKeypointPose3dResultIndex, metaIndexFaceMeshesIndex, cameraTransform ->
                        val prediction = holisticPoses[keypointPose3dResultIndices[metaIndexKeypointPose3dResultIndex]]
                        // Copies only the matched object so the face mesh result itself is not
                        // modified.
                        val faceMeshLandmarks =
                            faceMeshResult.faceMeshes
                                .copyLandmarksOfObject(noseFaceMeshIndices[metaIndexFaceMeshesIndex])
                        // Left-multiplying puts the camera transform after the mesh's own
                        // transform, so face points end up in the pose camera space.
                        faceMeshLandmarks.transform = cameraTransform * faceMeshLandmarks.transform
                        prediction.faceLandmarks = faceMeshLandmarks
                    }
                }
            }

            // Predictions without a match keep null hand or face landmarks.
            HolisticPose3DResult(
                poseGroupsInCameraCoordinates = holisticPoses,
                camera = keypointPose3dResult.camera,
                rotation = keypointPose3dResult.rotation,
                timestamp = keypointPose3dResult.timestamp
            )
        }.traceEnd { output ->
            TraceId(output.timestamp, HOLISTIC_POSE_3D_TRACE_SCOPE, "HolisticPose3DPipeline")
        }.also { _, output ->
            output.poseGroupsInCameraCoordinates.forEach { holisticPose ->
                require(
                    (holisticPose.landmarks.metadata.flags and CoordinateSystemCamera) == CoordinateSystemCamera
                ) { "landmarks are by contract published in camera coordinates" }
                // Each check uses require, so any landmark set without the camera-coordinate flag
                // throws IllegalArgumentException before publish.
                holisticPose.leftHandLandmarks?.let {
                    val m = it.metadata
                    require((m.flags and CoordinateSystemCamera) == CoordinateSystemCamera) { "landmarks are by contract published in camera coordinates (leftHandLandmarks)" }
                }
                holisticPose.rightHandLandmarks?.let {
                    val m = it.metadata
                    require((m.flags and CoordinateSystemCamera) == CoordinateSystemCamera) { "landmarks are by contract published in camera coordinates (rightHandLandmarks)" }
                }
                holisticPose.faceLandmarks?.let {
                    val m = it.metadata
                    require((m.flags and CoordinateSystemCamera) == CoordinateSystemCamera) { "landmarks are by contract published in camera coordinates (faceLandmarks)" }
                }
            }
        }.publish(bus, HolisticPose3DResult::class)
}

/**
 * Matches hands of one stored handedness to wrist anchor points and stores each match in the left
 * or right hand slot of its prediction. Anchors before flippingPoint are wrists of the same side;
 * later anchors are opposite-side wrists, and hands matched to them get their handedness swapped
 * and the invertHandDepthTransformation for their wrist depth prepended. primaryAnchorPoints,
 * distanceThresholds and holisticPoseIndices must be parallel lists of equal length.
 */
fun assignAndAttach(
    landmarks: Landmarks,
    attachmentLandmarkDefinition: LandmarkDefinition,
    poseCamera: Camera,
    handCamera: Camera,
    holisticPose3dState: HolisticPoseState,
    handIndices: List<Int>,
    primaryAnchorPoints: List<Float3>,
    distanceThresholds: List<Float>,
    correctHandedNess: Handedness,
    flippedHandedness: Handedness,
    holisticPoses: List<HolisticPosePrediction>,
    holisticPoseIndices: List<Int>,
    flippingPoint: Int = primaryAnchorPoints.size,
) {
    // Hands that do not expose the attachment wrist cannot be matched; this list maps a match back
    // to a hand object index.
    val wristHandIndices = handIndices.filter { landmarks.getLandmarkLocation(it, attachmentLandmarkDefinition) != null }
    // Parallel to wristHandIndices because both use the same lookup.
    val wrists = wristHandIndices.mapNotNull { landmarks.getLandmarkLocation(it, attachmentLandmarkDefinition) }
    // Returns before touching the shared state when no hand has the wrist, leaving all predictions
    // unchanged.
    if (wrists.isEmpty()) return
    // Both metadata copies are made once per call, before matching, and passed to every hand copy
    // made below.
    val updatedHandLandmarkMetadata =
        landmarks.metadata.copyAndBakePerObjectHandedness(correctHandedNess)
    val swappedHandLandmarkMetadata =
        landmarks.metadata.copyAndBakePerObjectHandedness(flippedHandedness)
    holisticPose3dState.assignAndAttach3D(
            primaryAnchorPoints,
            wrists,
            distanceThresholds,
            poseCamera,
            handCamera
        ) { metaIndex, metaIndexHand, cameraTransform ->
        // Anchor points from the flipping point on belong to the opposite wrist
        val (handLandmarks, isLeft) = if (metaIndex >= flippingPoint) {
            // Falls back to -1 as depth when the hand has no UnknownWrist landmark.
            val wristDepth =
                landmarks.getLandmarkLocation(
                    wristHandIndices[metaIndexHand],
                    LandmarkDefinition.UnknownWrist
                )?.z ?: -1f
            // Copies a single object, so inside the copy the hand's header is object 0, which the
            // handedness write below relies on.
            val handLandmarks = landmarks.copyLandmarksOfObjects(wristHandIndices[metaIndexHand], 1, swappedHandLandmarkMetadata)
            // The depth transform is applied first and the camera transform below on top of it;
            // swapping the two products would change the result.
            handLandmarks.transform = invertHandDepthTransformation(wristDepth) * handLandmarks.transform
            handLandmarks.transform = cameraTransform * handLandmarks.transform
            // swap handedness
            handLandmarks.storage[handLandmarks.objectHeaderOffset + handLandmarks.objectHeaderStride * 0 +
                LandmarkObjectProperty.Handedness.offset] = flippedHandedness.ordinal.toFloat()
            // The slot follows the flipped handedness, so a LEFT hand matched to a right wrist
            // goes to rightHandLandmarks.
            handLandmarks to (flippedHandedness == Handedness.LEFT)
        } else {
            // Hands matched to same-side wrists keep their depth and only get the camera
            // transform.
            val handLandmarks = landmarks.copyLandmarksOfObjects(wristHandIndices[metaIndexHand], 1, updatedHandLandmarkMetadata)
            handLandmarks.transform = cameraTransform * handLandmarks.transform
            handLandmarks to (correctHandedNess == Handedness.LEFT)
        }

        // holisticPoseIndices is concatenated in the same order as the anchors, so metaIndex maps
        // straight to a prediction position.
        val prediction = holisticPoses[holisticPoseIndices[metaIndex]]
        if (isLeft) prediction.leftHandLandmarks = handLandmarks
        else prediction.rightHandLandmarks = handLandmarks
    }
}

// Reads a per-object header property such as label, score or handedness
private fun Landmarks.objectProperty(objectIndex: Int, property: LandmarkObjectProperty): Number =
    property.fromFloat(storage[objectHeaderOffset + objectHeaderStride * objectIndex + property.offset])

// Returns the landmark of one object after applying the transform, or null if it is missing
private fun Landmarks.getLandmarkLocation(objectIndex: Int, landmarkDefinition: LandmarkDefinition): Float3? {
    // Reassigned below when per-object handedness lets the lookup drop the handedness of the
    // requested definition.
    var definition = landmarkDefinition
    // With per-object handedness, the definition is looked up without handedness
    // if the object's handedness is unknown or matches it
    if ((metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness) {
        // The stored float is truncated to an Int and used as an ordinal into Handedness entries.
        val objectHandedness =
            Handedness.Companion.entries[objectProperty(objectIndex, LandmarkObjectProperty.Handedness).toInt()]
        // Example: a RIGHT object asked for LeftWrist keeps LeftWrist, while a LEFT or UNKNOWN
        // object is looked up through the definition without handedness.
        if (objectHandedness == Handedness.UNKNOWN || objectHandedness == definition.handedness()) {
            definition = definition.removeHandedness()
        }
    }
    // Landmark sets whose metadata lacks the definition report the landmark as missing.
    val landmarkIndex = metadata.landmarkDefinitionToIndex[definition] ?: return null
    // Example: landmarkOffset 8, object stride 100, landmark stride 4, object 1 and landmark 2
    // give 8 + 100 + 8 = 116; x, y and z are at 116 to 118 and the score at 119.
    val offset = landmarkOffset + landmarkObjectStride * objectIndex + landmarkStride * landmarkIndex
    // All-zero coordinates or a score of -1 mark a missing landmark
    if (storage[offset] == 0f && storage[offset + 1] == 0f && storage[offset + 2] == 0f) return null
    // The score slot is read only when the storage holds scores.
    if (hasScore && storage[offset + 3] == SCORE_OF_INVALID_LANDMARK) return null
    // The stored point is multiplied by the object's transform, so the result is in the space that
    // transform maps into, not raw storage coordinates.
    return transform * make_float3(storage[offset], storage[offset + 1], storage[offset + 2])
}
