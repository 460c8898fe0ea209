/*
 * Builds a pipeline on one named single-thread queue that joins each 2D key point result from the
 * bus with hand pose and face mesh results. It turns every relevant body object into a holistic
 * prediction, attaches hands and faces, and publishes the combined result back on the bus. Hands
 * are attached by matching body wrists to hand wrists, and faces by matching body noses to face
 * mesh noses. Both matches go through one HolisticPoseState, whose capacity is grown for each
 * frame before any matching. Hand or face results are used only when they are non-empty and within
 * the time window of the key point timestamp, and the body, hand and face landmarks of each
 * prediction must carry the camera coordinate flag before publishing.
 */
package com.rennorel.engine.analytics.pose.experimental.pipelines

import com.rennorel.engine.analytics.pose.FaceMeshResult
import com.rennorel.engine.analytics.pose.HandPoseResult
import com.rennorel.engine.analytics.pose.HolisticPose2DResult
import com.rennorel.engine.analytics.pose.HolisticPosePrediction
import com.rennorel.engine.analytics.pose.KeyPointPose2dResult
import com.rennorel.engine.analytics.pose.internal.invertHandDepthTransformation
import com.rennorel.engine.analytics.pose.posecore.Handedness
import com.rennorel.engine.analytics.pose.posecore.LandmarkDefinition
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata.Flags.CoordinateSystemCamera
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata.Flags.HasPerObjectHandedness
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata.Flags.HasPerObjectModelTransform
import com.rennorel.engine.analytics.pose.posecore.LandmarkObjectProperty
import com.rennorel.engine.analytics.pose.posecore.Landmarks
import com.rennorel.engine.analytics.pose.posecore.MutableLandmarks
import com.rennorel.engine.analytics.pose.posecore.SCORE_OF_INVALID_LANDMARK
import com.rennorel.engine.analytics.pose.posecore.getBoundingBoxFromCameraCoordinates
import com.rennorel.engine.analytics.pose.posecore.getHeadCenter
import com.rennorel.engine.analytics.pose.posecore.getShoulderCenter
import com.rennorel.engine.analytics.pose.posecore.getTorsoHeight
import com.rennorel.engine.analytics.pose.posecore.handedness
import com.rennorel.engine.analytics.pose.posecore.removeHandedness
import com.rennorel.engine.base.unzip
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.concurrent.dispatchqueue.DispatchQueue
import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.Float4x4
import com.rennorel.engine.math.anyTwoRectIntersect
import com.rennorel.engine.math.make_float3
import com.rennorel.engine.pipeline.Pipeline
import com.rennorel.engine.pipeline.PipelineBuilder
import com.rennorel.engine.pipeline.LatestAvailableCombiner
import com.rennorel.engine.pipeline.also
import com.rennorel.engine.pipeline.from
import com.rennorel.engine.pipeline.publish
import com.rennorel.engine.pipeline.trace
import com.rennorel.engine.trace.TraceId
import kotlin.math.abs

/**
 * Scope name for recording trace (Time Profile) events of this pipeline.
 */
const val HOLISTIC_POSE_2D_TRACE_SCOPE = "HolisticPose2D"

private const val pipelineName = "HolisticPose2D"

/**
 * Builds the pipeline under the fixed pipeline name. handWristTimesTorsoHeightDistance scales each
 * pose's torso height into its wrist match limit. timeWindow bounds how far hand and face
 * timestamps may lie from the key point timestamp.
 */
fun mergeHolisticPose2DPipeline(
    bus: TypeDispatcher,
    handWristTimesTorsoHeightDistance: Float,
    timeWindow: Double = 0.5
): Pipeline =
    mergeHolisticPose2DPipelineBuilder(bus, handWristTimesTorsoHeightDistance, timeWindow)
        .build(pipelineName)

/**
 * Returns the unbuilt [PipelineBuilder]; [mergeHolisticPose2DPipeline] builds it.
 */
fun mergeHolisticPose2DPipelineBuilder(
    bus: TypeDispatcher,
    handWristTimesTorsoHeightDistance: Float,
    timeWindow: Double = 0.5
): PipelineBuilder<HolisticPose2DResult, Nothing?> {
    // Created once per builder and captured by the map stage, so all frames of one built pipeline
    // share this state and its grown capacity.
    val state = HolisticPoseState()
    val queue = DispatchQueue.singleThreadQueue(pipelineName)
    val keyPointBuilder = from(KeyPointPose2dResult::class, bus, queue, -1, false)
    // Hand results are read on the key point builder's queue. The hand side of the joined element
    // is nullable, so a frame can pass before any hand result exists. The cast fixes the element
    // type for the next join.
    val withHands = keyPointBuilder.join(
        from(HandPoseResult::class, bus, keyPointBuilder.queue),
        LatestAvailableCombiner<KeyPointPose2dResult, HandPoseResult>()
    ) { _, _ -> null } as PipelineBuilder<Pair<KeyPointPose2dResult, HandPoseResult?>, Nothing?>
    val withFaces = withHands.join(
        from(FaceMeshResult::class, bus, withHands.queue),
        LatestAvailableCombiner<Pair<KeyPointPose2dResult, HandPoseResult?>, FaceMeshResult>()
    ) { _, _ -> null } as PipelineBuilder<Pair<Pair<KeyPointPose2dResult, HandPoseResult?>, FaceMeshResult?>, Nothing?>
    // Flattens the nested pairs into (key points, hands, faces) and traces each frame under the
    // key point timestamp.
    return withFaces
        .map { it -> Triple(it.first.first, it.first.second, it.second) }
        .trace({ (k,_) ->
            TraceId(k.timestamp, HOLISTIC_POSE_2D_TRACE_SCOPE, "Pipeline")})
        .map { (keyPointResult, handPoseResult, faceMeshResult) ->
            val objectCount = keyPointResult.relevantObjectIndices.size
            // A missing hand or face result counts as zero objects. ensureCapacity receives these
            // counts before either assignment runs.
            val handCount = handPoseResult?.hands?.numObjects ?: 0
            val faceCount = faceMeshResult?.faceMeshes?.numObjects ?: 0

            state.ensureCapacity(objectCount, handCount, faceCount)

            val cameraSpaceKeyPoints: Landmarks = keyPointResult.landmarks

            // One prediction per relevant object, in the order of relevantObjectIndices. Each
            // prediction gets its own copy of that object's landmarks, and later code reads a
            // prediction's landmarks at object 0.
            val predictions: List<HolisticPosePrediction> =
                keyPointResult.relevantObjectIndices.map { idx ->
                    val landmarksForObjectCameraSpace: MutableLandmarks =
                        cameraSpaceKeyPoints.copyLandmarksOfObject(idx)
                    HolisticPosePrediction(
                        landmarks = landmarksForObjectCameraSpace,
                        camera = keyPointResult.camera,
                        rotation = keyPointResult.rotation,
                        label= cameraSpaceKeyPoints.objectHeaderValue(idx, LandmarkObjectProperty.Label).toInt(),
                        score= cameraSpaceKeyPoints.objectHeaderValue(idx, LandmarkObjectProperty.Score).toFloat(),
                        personContour = keyPointResult.contours?.get(idx)
                    )
                }

            // With timeWindow 0.5 and key points at 10.0, a hand result at 9.6 (difference 0.4) is
            // matched, while one at 9.4 (difference 0.6) is ignored for this frame.
            if(handPoseResult != null) {
                if(handPoseResult.landmarks.numObjects != 0 &&
                        abs(keyPointResult.timestamp - handPoseResult.timestamp) <= timeWindow) {
                    // Flag 4: landmarks are in camera coordinates.
                    require((handPoseResult.landmarks.metadata.flags and CoordinateSystemCamera) == CoordinateSystemCamera) { "landmarks are by contract published in camera coordinates (handPoseResult)" }

                    assignHandsToHolisticPoses(handPoseResult, predictions,
                        handWristTimesTorsoHeightDistance,
                        state
                    )
                }
            }

            // Face match limit per body object: twice the distance between the homogenized
            // shoulder and head centers, e.g. 0.15 apart gives 0.3. If either center is missing,
            // the limit is Float.MAX_VALUE, so there is no limit. The map is keyed by object
            // index, not by prediction position.
            val maxDistanceBetweenShoulderCenterAndHeadCenterPerObject: MutableMap<Int, Float> = mutableMapOf()
            keyPointResult.relevantObjectIndices.forEach { index ->

                val shoulderCenter = cameraSpaceKeyPoints.getShoulderCenter(index)?.loc
                val headCenter = cameraSpaceKeyPoints.getHeadCenter(index)?.loc

                if(shoulderCenter != null && headCenter != null) {
                    maxDistanceBetweenShoulderCenterAndHeadCenterPerObject[index] = 2 *
                            shoulderCenter.homogenize().distance(headCenter.homogenize())
                } else {
                    maxDistanceBetweenShoulderCenterAndHeadCenterPerObject[index] = Float.MAX_VALUE
                }
            }

            if(faceMeshResult != null) {
                if(faceMeshResult.faceMeshes.numObjects != 0 &&
                        abs(keyPointResult.timestamp - faceMeshResult.timestamp) <= timeWindow) {

                    // Predictions without a nose drop out here, so positions in noses and
                    // maxDistances no longer line up with prediction positions. The third list
                    // maps them back: for predictions 0, 1 and 2 where only 1 lacks a nose,
                    // indicesPerPrediction is [0, 2].
                    val collectedInfo = predictions.mapIndexed {index, prediction ->

                        val poseNose: Float3? = prediction.landmarks.locationOf(0, LandmarkDefinition.Nose)

                        // Translates the prediction position to its object index, because the
                        // limit map is keyed by object index.
                        val maxNoseFacemeshCenterDistance = maxDistanceBetweenShoulderCenterAndHeadCenterPerObject[keyPointResult.relevantObjectIndices[index]] ?: Float.MAX_VALUE
                        if (poseNose!=null) {
                            Triple(
                                poseNose, maxNoseFacemeshCenterDistance, index
                            )
                        } else {
                            null
                        }
                    }.filterNotNull().unzip()

                    val noses: List<Float3> = collectedInfo.first
                    val maxDistances: List<Float> = collectedInfo.second
                    val indicesPerPrediction: List<Int> = collectedInfo.third

                    // Face objects are filtered by the same nose lookup that builds faceNoses.
                    // Both lists therefore have the same length and order, and a face position
                    // from the matcher maps through faceObjectIndices to the face mesh object.
                    val faceObjectIndices: List<Int> = (0..<faceMeshResult.faceMeshes.numObjects)
                        .filter { index ->
                            faceMeshResult.faceMeshes.locationOf(index, LandmarkDefinition.Nose) != null
                        }
                    val faceNoses: List<Float3> = faceObjectIndices
                        .mapNotNull { index ->
                            faceMeshResult.faceMeshes.locationOf(index, LandmarkDefinition.Nose)
                        }

                    // The callback receives a position in noses and a position in faceNoses; its
                    // third argument is not used here.
                    state.assignAndAttach2D(
                        noses,
                        faceNoses,
                        maxDistances
                    ) { i, faceIndex, _ ->

                        val index = indicesPerPrediction[i]

                        val prediction = predictions[index]

                        // Stores a copy of the matched face mesh object on the prediction, so the
                        // face result's own storage is not shared with it.
                        prediction.faceLandmarks = faceMeshResult.faceMeshes.copyLandmarksOfObject(faceObjectIndices[faceIndex])
                    }
                }
            }

            // Camera, rotation, timestamp and tracks all come from the key point frame, even when
            // hands or faces came from a nearby time within the window.
            HolisticPose2DResult(
                predictions,
                keyPointResult.activeTracks,
                keyPointResult.camera,
                keyPointResult.rotation,
                keyPointResult.timestamp
            )
        }
        .also {_, result ->
            result.poseGroupsInCameraCoordinates.forEach { prediction ->
                require((prediction.landmarks.metadata.flags and CoordinateSystemCamera) == CoordinateSystemCamera) { "landmarks are by contract published in camera coordinates" }

                // Hand and face landmarks are optional; only those present must carry the camera
                // flag. A failing require throws IllegalArgumentException and stops this result.
                val leftHandMetadata = prediction.leftHandLandmarks?.metadata
                require(
                    leftHandMetadata == null || (leftHandMetadata.flags and CoordinateSystemCamera) == CoordinateSystemCamera
                ) { "landmarks are by contract published in camera coordinates (leftHandLandmarks)" }
                val rightHandMetadata = prediction.rightHandLandmarks?.metadata
                require(
                    rightHandMetadata == null || (rightHandMetadata.flags and CoordinateSystemCamera) == CoordinateSystemCamera
                ) { "landmarks are by contract published in camera coordinates (rightHandLandmarks)" }
                val faceMetadata = prediction.faceLandmarks?.metadata
                require(
                    faceMetadata == null || (faceMetadata.flags and CoordinateSystemCamera) == CoordinateSystemCamera
                ) { "landmarks are by contract published in camera coordinates (faceLandmarks)" }
            }
        }
        .publish(bus, HolisticPose2DResult::class)

}

/**
 * Splits hands by their per-object handedness and matches each group's hand wrists against body
 * wrists through the shared state, with each pose limited by its torso height times
 * handWristTimesTorsoHeightDistance. When no two hand bounding boxes intersect, a hand may also
 * match a body wrist of the other side. It is then attached to that side with its handedness
 * flipped and its depth transform inverted. Right hands are processed after left hands, so a later
 * match to the same pose field replaces an earlier one.
 */
private fun assignHandsToHolisticPoses(
    handPoseResult: HandPoseResult,
    holisticPoses: List<HolisticPosePrediction>,
    handWristTimesTorsoHeightDistance: Float,
    holisticPose2dState: HolisticPoseState
) {
    val handLandmarks = handPoseResult.landmarks
    // Only LEFT goes to the first group; RIGHT and any other handedness value go to the second.
    // The header value indexes Handedness.entries directly.
    val (leftHandIndices, rightHandIndices) = (0 until handLandmarks.numObjects).partition { index ->
        Handedness.entries[handLandmarks.objectHeaderValue(index, LandmarkObjectProperty.Handedness).toInt()] ==
                Handedness.LEFT
    }

    // A box may be null for a hand; null boxes are dropped before the overlap test, so they never
    // count as overlapping.
    val handBoundingBoxes = List(handLandmarks.numObjects) { index ->
        getBoundingBoxFromCameraCoordinates(handLandmarks, handPoseResult.camera, index)
    }
    // Body wrists of the other side are only candidates when no two hands overlap.
    val handsDoNotOverlap = !anyTwoRectIntersect(handBoundingBoxes.filterNotNull())

    // A torso height of 0.5 with factor 1.5 allows a wrist distance of 0.75. A pose without a
    // torso height gets Float.MAX_VALUE, meaning no limit.
    val maxWristDistancePerPose: Map<Int, Float> = holisticPoses.mapIndexed { index, pose ->
        val torsoHeight = pose.landmarks.getTorsoHeight(0)?.distance
        index to (if (torsoHeight == null) Float.MAX_VALUE else torsoHeight * handWristTimesTorsoHeightDistance)
    }.toMap()

    // Poses without a left wrist are skipped, so each triple keeps its pose index for mapping
    // matches back.
    val (leftBodyWrists, leftMaxDistances, leftBodyIndices) = holisticPoses.mapIndexedNotNull { index, pose ->
        pose.landmarks.locationOf(0, LandmarkDefinition.LeftWrist)?.let { wrist ->
            Triple(wrist, maxWristDistancePerPose[index] ?: Float.MAX_VALUE, index)
        }
    }.unzip()

    val (rightBodyWrists, rightMaxDistances, rightBodyIndices) = holisticPoses.mapIndexedNotNull { index, pose ->
        pose.landmarks.locationOf(0, LandmarkDefinition.RightWrist)?.let { wrist ->
            Triple(wrist, maxWristDistancePerPose[index] ?: Float.MAX_VALUE, index)
        }
    }.unzip()

    // Queried as LeftWrist; locationOf strips the side when the hand's stored handedness is LEFT
    // or unknown, so the generic wrist entry is found.
    val leftHandWristIndices: List<Int> = leftHandIndices.filter { index ->
        handLandmarks.locationOf(index, LandmarkDefinition.LeftWrist) != null
    }
    val leftHandWrists: List<Float3> = leftHandWristIndices.mapNotNull { index ->
        handLandmarks.locationOf(index, LandmarkDefinition.LeftWrist)
    }
    if (leftHandWrists.isNotEmpty()) {
        val trueMetadata = handLandmarks.metadata.copyAndBakePerObjectHandedness(Handedness.LEFT)
        val oppositeMetadata = handLandmarks.metadata.copyAndBakePerObjectHandedness(Handedness.RIGHT)
        // In the combined lists, positions below leftBodyWrists.size are left body wrists and the
        // rest are right ones. With 2 left and 3 right body wrists, bodyIndex 3 is the right wrist
        // of pose rightBodyIndices[1].
        val bodyWrists = if (handsDoNotOverlap) leftBodyWrists + rightBodyWrists else leftBodyWrists
        val maxDistances = if (handsDoNotOverlap) leftMaxDistances + rightMaxDistances else leftMaxDistances
        val bodyIndices = if (handsDoNotOverlap) leftBodyIndices + rightBodyIndices else leftBodyIndices
        holisticPose2dState.assignAndAttach2D(bodyWrists, leftHandWrists, maxDistances) { bodyIndex, handIndex, _ ->
            val handObjectIndex = leftHandWristIndices[handIndex]
            val poseIndex = bodyIndices[bodyIndex]
            if (bodyIndex >= leftBodyWrists.size) {
                // Matched a right body wrist: attach as right hand.
                holisticPoses[poseIndex].rightHandLandmarks =
                    copyHandWithHandedness(handLandmarks, handObjectIndex, oppositeMetadata, Handedness.RIGHT)
            } else {
                // Same-side match: a plain copy with LEFT baked into its metadata, without the
                // depth inversion used for the other side.
                holisticPoses[poseIndex].leftHandLandmarks =
                    handLandmarks.copyLandmarksOfObjects(handObjectIndex, 1, trueMetadata)
            }
        }
    }

    val rightHandWristIndices: List<Int> = rightHandIndices.filter { index ->
        handLandmarks.locationOf(index, LandmarkDefinition.RightWrist) != null
    }
    val rightHandWrists: List<Float3> = rightHandWristIndices.mapNotNull { index ->
        handLandmarks.locationOf(index, LandmarkDefinition.RightWrist)
    }
    if (rightHandWrists.isNotEmpty()) {
        val trueMetadata = handLandmarks.metadata.copyAndBakePerObjectHandedness(Handedness.RIGHT)
        val oppositeMetadata = handLandmarks.metadata.copyAndBakePerObjectHandedness(Handedness.LEFT)
        // Mirror of the left case, with right body wrists first, so positions at or above
        // rightBodyWrists.size are left body wrists.
        val bodyWrists = if (handsDoNotOverlap) rightBodyWrists + leftBodyWrists else rightBodyWrists
        val maxDistances = if (handsDoNotOverlap) rightMaxDistances + leftMaxDistances else rightMaxDistances
        val bodyIndices = if (handsDoNotOverlap) rightBodyIndices + leftBodyIndices else rightBodyIndices
        holisticPose2dState.assignAndAttach2D(bodyWrists, rightHandWrists, maxDistances) { bodyIndex, handIndex, _ ->
            val handObjectIndex = rightHandWristIndices[handIndex]
            val poseIndex = bodyIndices[bodyIndex]
            if (bodyIndex >= rightBodyWrists.size) {
                // Matched a left body wrist: attach as left hand.
                holisticPoses[poseIndex].leftHandLandmarks =
                    copyHandWithHandedness(handLandmarks, handObjectIndex, oppositeMetadata, Handedness.LEFT)
            } else {
                // Same-side match: a plain copy with RIGHT baked into its metadata.
                holisticPoses[poseIndex].rightHandLandmarks =
                    handLandmarks.copyLandmarksOfObjects(handObjectIndex, 1, trueMetadata)
            }
        }
    }
}

// Copies one hand with the given metadata and handedness, undoing the hand depth transformation
// and baking the resulting transform into the stored coordinates.
private fun copyHandWithHandedness(
    handLandmarks: Landmarks,
    handObjectIndex: Int,
    metadata: LandmarkModelMetadata,
    handedness: Handedness
): Landmarks {
    // Reads the depth from the side-less wrist entry, falling back to -1 when that wrist is
    // missing; the value feeds the depth inversion below.
    val wristDepth = handLandmarks.locationOf(handObjectIndex, LandmarkDefinition.UnknownWrist)?.z ?: -1.0f
    val copy: MutableLandmarks = handLandmarks.copyLandmarksOfObjects(handObjectIndex, 1, metadata)
    // The inversion is pre-multiplied onto whatever transform the copy already carries.
    copy.transform = invertHandDepthTransformation(wristDepth).times(copy.transform)
    // When the combined transform is the identity, the stored coordinates and model transforms are
    // left as they are.
    if (copy.transform != Float4x4.IDENTITY) {
        val transform = copy.transform
        // The range spans the landmarks of every object in the copy. The loop steps one channel
        // entry at a time and rewrites only its first three channels in place.
        val start = copy.landmarkOffset + copy.landmarkObjectStride * 0 + copy.landmarkStride * 0
        val end = copy.landmarkOffset + copy.landmarkObjectStride * copy.numObjects + copy.landmarkStride * 0
        for (offset in start until end step copy.channelFormat.size) {
            val storage = copy.storage
            val m = transform.m
            val x = storage[offset]
            val y = storage[offset + 1]
            val z = storage[offset + 2]
            // The matrix is read column-major: m[3], m[7], m[11] and m[15] form the w row, and
            // m[12..14] hold the translation. Dividing by w performs the projective divide; for an
            // affine transform w is 1.
            val w = m[3] * x + m[7] * y + m[11] * z + m[15]
            storage[offset] = (m[0] * x + m[4] * y + m[8] * z + m[12]) / w
            storage[offset + 1] = (m[1] * x + m[5] * y + m[9] * z + m[13]) / w
            storage[offset + 2] = (m[2] * x + m[6] * y + m[10] * z + m[14]) / w
        }
        // Resets the transform after baking, so locationOf does not apply it a second time.
        copy.transform = Float4x4.identity
        val inverseTransform = transform.inverse()
        for (objectIndex in 0 until copy.numObjects) {
            // Flag 0x40: objects carry a model transform.
            if ((copy.metadata.flags and HasPerObjectModelTransform) == HasPerObjectModelTransform) {
                val property = LandmarkObjectProperty.ModelTransform
                val m = if (copy.versionNumber in property.fromVersion..property.toVersion) {
                    val offset = copy.objectHeaderOffset + copy.objectHeaderStride * objectIndex + property.offset
                    copy.storage.sliceArray(offset until property.size + offset)
                } else {
                    when (property) {
                        LandmarkObjectProperty.ModelTransform -> Float4x4.identity.m
                        else -> FloatArray(property.size) { 0.0f }
                    }
                }
                // Multiplying the model transform by the inverse of the baked transform means the
                // new model transform applied to the baked points gives the same result as the old
                // one applied to the original points.
                val modelTransform = Float4x4(m).times(inverseTransform).m
                // The new value is written back only when this storage version holds the property;
                // otherwise nothing is stored.
                if (copy.versionNumber in property.fromVersion..property.toVersion) for (i in modelTransform.indices) {
                    copy.storage[copy.objectHeaderOffset + copy.objectHeaderStride * objectIndex + property.offset + i] =
                        modelTransform[i]
                }
            }
        }
    }
    val property = LandmarkObjectProperty.Handedness
    // Writes the requested side as its ordinal into the single object's header, so later
    // handedness lookups on this copy see the side it was attached to.
    copy.storage[copy.objectHeaderOffset + copy.objectHeaderStride * 0 + property.offset] = handedness.ordinal.toFloat()
    return copy
}

/**
 * Reads the raw float at the object's header slot for the property and converts it through
 * property.fromFloat; callers then narrow it with toInt or toFloat.
 */
private fun Landmarks.objectHeaderValue(objectIndex: Int, property: LandmarkObjectProperty): Number =
    property.fromFloat(storage[objectHeaderOffset + objectHeaderStride * objectIndex + property.offset])

// Location of a landmark of one object after the transform; null if missing, all zero or scored -1.
private fun Landmarks.locationOf(objectIndex: Int, landmark: LandmarkDefinition): Float3? {
    var definition = landmark
    // Flag 0x20: handedness is stored per object.
    if ((metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness) {
        // For example, a hand stored as LEFT and queried for LeftWrist is looked up as the wrist
        // without a side. A RIGHT hand queried for LeftWrist keeps LeftWrist.
        val handedness = Handedness.entries[objectHeaderValue(objectIndex, LandmarkObjectProperty.Handedness).toInt()]
        if (handedness == Handedness.UNKNOWN || handedness == definition.handedness()) {
            definition = definition.removeHandedness()
        }
    }
    // A definition the model does not provide yields null rather than an error.
    val landmarkIndex = metadata.landmarkDefinitionToIndex[definition] ?: return null
    val offset = landmarkOffset + landmarkObjectStride * objectIndex + landmarkStride * landmarkIndex
    // A landmark whose x, y and z are all exactly zero counts as missing.
    if (storage[offset] == 0.0f && storage[offset + 1] == 0.0f && storage[offset + 2] == 0.0f) {
        return null
    }
    if (hasScore) {
        require(hasScore) { "Landmarks.getScore: not supported with $channelFormat" }
        // Only checked when the channel format carries a score; without one, every non-zero
        // landmark is returned.
        if (storage[offset + 3] == SCORE_OF_INVALID_LANDMARK) {
            return null
        }
    }
    // The result is in the space given by the transform, not raw storage coordinates.
    return transform.times(make_float3(storage[offset], storage[offset + 1], storage[offset + 2]))
}
