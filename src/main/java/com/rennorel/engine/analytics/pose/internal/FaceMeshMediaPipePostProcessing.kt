/*
 * Turns the raw outputs of a face-mesh model into landmark data. extractKeypoints gives a flat
 * list of scored keypoints. getMutableLandmarksInCameraCoordinates builds a full MutableLandmarks
 * buffer: for each region it copies the main keypoint tensor, stores the sigmoid presence score in
 * the object header, and overwrites selected landmarks from optional lips, eye and iris tensors
 * using the companion's index tables. It then maps every x,y through the region's projection and
 * lifts it by a depth derived from z. Finally it estimates a face pose from five landmarks of
 * object 0, bakes the camera transform relative to that pose into the stored points, and leaves
 * the pose as the result's transform. Later steps read positions written by earlier ones, so the
 * steps must keep their order.
 */
package com.rennorel.engine.analytics.pose.internal

import com.rennorel.engine.analytics.pose.KeyPointPrediction
import com.rennorel.engine.analytics.pose.models.FaceMeshDetectionConfig
import com.rennorel.engine.analytics.pose.posecore.ChannelFormat
import com.rennorel.engine.analytics.pose.posecore.LandmarkDefinition
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata.Flags.CoordinateSystemCamera
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata.Flags.Flag3D
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata.Flags.HasPerObjectModelTransform
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata.Flags.setFlag
import com.rennorel.engine.analytics.pose.posecore.LandmarkObjectProperty
import com.rennorel.engine.analytics.pose.posecore.Landmarks
import com.rennorel.engine.analytics.pose.posecore.MutableLandmarks
import com.rennorel.engine.analytics.pose.posecore.NamedCoordinateSystem
import com.rennorel.engine.analytics.pose.semantic.BodyParts
import com.rennorel.engine.analytics.pose.semantic.KeyPoint
import com.rennorel.engine.analytics.pose.semantic.PlainKeyPoints
import com.rennorel.engine.camera.Camera
import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.Float3x3
import com.rennorel.engine.math.Float4x4
import com.rennorel.engine.math.average
import com.rennorel.engine.math.make_float3
import com.rennorel.engine.ml.Feature
import com.rennorel.engine.ml.FloatMultiArray
import kotlinx.serialization.Serializable
import kotlin.math.atan
import kotlin.math.exp

/**
 * Holds only the config and a read-only type table, so all per-call state lives in the
 * MutableLandmarks being built.
 */
@Serializable
internal class FaceMeshMediaPipePostProcessing(private val faceMeshConfig: FaceMeshDetectionConfig) : PosePostProcessor {
    val keypointTypes: Array<KeyPoint> = (0 until faceMeshConfig.numKeypoints).map { keypointIndexToTypeMap[it] ?: PlainKeyPoints.GenericKeyPoint }.toTypedArray()

    companion object {
        // Index tables into the model's landmark list. In the refinement tables (lipsAttention and
        // the two eye Attention tables), entry r is the global slot for point r of the matching
        // refinement tensor, so their order must follow that tensor's output order.
        internal val lipsUpperOuter = intArrayOf(61, 185, 40, 39, 37, 0, 267, 269, 270, 409, 291)
        internal val lipsLowerOuter = intArrayOf(146, 91, 181, 84, 17, 314, 405, 321, 375, 291)
        internal val lipsUpperInner = intArrayOf(78, 191, 80, 81, 82, 13, 312, 311, 310, 415, 308)
        internal val lipsLowerInner = intArrayOf(78, 95, 88, 178, 87, 14, 317, 402, 318, 324, 308)
        // The concatenation keeps duplicates: 291, 78 and 308 each appear in two parts, giving 43
        // entries for 40 distinct indices.
        internal val lips = lipsUpperOuter + lipsLowerOuter + lipsUpperInner + lipsLowerInner
        // Eighty indices, one per point of the lips refinement tensor, used when lipsKeypoints is
        // positive.
        internal val lipsAttention = intArrayOf(61, 146, 91, 181, 84, 17, 314, 405, 321, 375, 291, 185, 40, 39, 37, 0, 267, 269, 270, 409, 78, 95, 88, 178, 87, 14, 317, 402, 318, 324, 308, 191, 80, 81, 82, 13, 312, 311, 310, 415, 76, 77, 90, 180, 85, 16, 315, 404, 320, 307, 306, 184, 74, 73, 72, 11, 302, 303, 304, 408, 62, 96, 89, 179, 86, 15, 316, 403, 319, 325, 292, 183, 42, 41, 38, 12, 268, 271, 272, 407)
        internal val leftEyeUpper0 = intArrayOf(466, 388, 387, 386, 385, 384, 398)
        internal val leftEyeLower0 = intArrayOf(263, 249, 390, 373, 374, 380, 381, 382, 362)
        internal val leftEyeUpper1 = intArrayOf(467, 260, 259, 257, 258, 286, 414)
        internal val leftEyeLower1 = intArrayOf(359, 255, 339, 254, 253, 252, 256, 341, 463)
        internal val leftEyeUpper2 = intArrayOf(342, 445, 444, 443, 442, 441, 413)
        internal val leftEyeLower2 = intArrayOf(446, 261, 448, 449, 450, 451, 452, 453, 464)
        internal val leftEyeLower3 = intArrayOf(372, 340, 346, 347, 348, 349, 350, 357, 465)
        internal val leftEye = leftEyeUpper0 + leftEyeLower0 + leftEyeUpper1 + leftEyeLower1 + leftEyeUpper2 + leftEyeLower2 + leftEyeLower3

        // 71 entries, each also listed in the rightEye* or rightEyebrow* tables below. Position r
        // receives point r of the eyeLeftOutputName tensor.
        internal val leftEyeAttention =
            intArrayOf(
                33, 7, 163, 144, 145, 153, 154, 155, 133,
                246, 161, 160, 159, 158,
                157, 173,
                130, 25, 110, 24, 23, 22, 26, 112, 243,
                247, 30, 29, 27, 28, 56, 190,
                226, 31, 228, 229, 230, 231, 232, 233, 244,
                113, 225, 224, 223, 222, 221, 189,
                35, 124, 46, 53, 52, 65, 143,
                111, 117, 118, 119, 120, 121, 128, 245,
                156, 70, 63, 105, 66, 107, 55, 193
            )
        // Iris writes address slots up to 477, so they stay within one object's landmarks only
        // when numKeypoints is at least 478.
        internal val leftIris = intArrayOf(468, 469, 470, 471, 472)
        // Sixteen eye-contour indices, the same as rightEyeLower0 followed by rightEyeUpper0.
        // Their mean seeds the leftIris points in averageLandmarks.
        internal val leftIrisZ = intArrayOf(33, 7, 163, 144, 145, 153, 154, 155, 133, 246, 161, 160, 159, 158, 157, 173)
        internal val leftEyebrowUpper = intArrayOf(383, 300, 293, 334, 296, 336, 285, 417)
        internal val leftEyebrowLower = intArrayOf(265, 353, 276, 283, 282, 295)
        internal val leftEyebrow = leftEyebrowLower + leftEyebrowUpper
        internal val rightEyeUpper0 = intArrayOf(246, 161, 160, 159, 158, 157, 173)
        internal val rightEyeLower0 = intArrayOf(33, 7, 163, 144, 145, 153, 154, 155, 133)
        internal val rightEyeUpper1 = intArrayOf(247, 30, 29, 27, 28, 56, 190)
        internal val rightEyeLower1 = intArrayOf(130, 25, 110, 24, 23, 22, 26, 112, 243)
        internal val rightEyeUpper2 = intArrayOf(113, 225, 224, 223, 222, 221, 189)
        internal val rightEyeLower2 = intArrayOf(226, 31, 228, 229, 230, 231, 232, 233, 244)
        internal val rightEyeLower3 = intArrayOf(143, 111, 117, 118, 119, 120, 121, 128, 245)
        internal val rightEye = rightEyeUpper0 + rightEyeLower0 + rightEyeUpper1 + rightEyeLower1 + rightEyeUpper2 + rightEyeLower2 + rightEyeLower3

        // 71 entries, each also listed in the leftEye* or leftEyebrow* tables above. Position r
        // receives point r of the eyeRightOutputName tensor.
        internal val rightEyeAttention =
            intArrayOf(
                263, 249, 390, 373, 374, 380, 381, 382,
                362,
                466, 388, 387, 386, 385,
                384,
                398,
                359, 255, 339, 254, 253, 252, 256, 341,
                463,
                467, 260, 259, 257, 258, 286, 414,
                446, 261, 448, 449, 450, 451, 452, 453,
                464, 342, 445, 444, 443, 442, 441, 413,
                265, 353, 276, 283, 282, 295,
                372, 340, 346, 347, 348, 349, 350, 357, 465,
                383, 300, 293, 334, 296, 336, 285, 417
            )
        internal val rightIris = intArrayOf(473, 474, 475, 476, 477)
        // The same indices as leftEyeLower0 followed by leftEyeUpper0, averaged to seed the
        // rightIris points.
        internal val rightIrisZ = intArrayOf(263, 249, 390, 373, 374, 380, 381, 382, 362, 466, 388, 387, 386, 385, 384, 398)
        internal val rightEyebrowLower = intArrayOf(35, 124, 46, 53, 52, 65)
        internal val rightEyebrowUpper = intArrayOf(156, 70, 63, 105, 66, 107, 55, 193)
        internal val rightEyebrow = rightEyebrowLower + rightEyebrowUpper
        internal val midwayBetweenEyes = 168
        internal val noseTip = 1
        internal val noseBottom = 2
        // Index 5 is both the nose landmark in the metadata and the anchor that
        // estimateMeshTransform places the pose origin on.
        internal val noseCenter = 5
        internal val noseRightCorner = 98
        internal val noseLeftCorner = 327
        internal val rightCheek = 205
        internal val leftCheek = 425
        // Contains 234 and 454, the two cheek landmarks whose distance sets the scale in
        // estimateMeshTransform.
        internal val faceOval = intArrayOf(10, 338, 297, 332, 284, 251, 389, 356, 454, 323, 361, 288, 397, 365, 379, 378, 400, 377, 152, 148, 176, 149, 150, 136, 172, 58, 132, 93, 234, 127, 162, 21, 54, 103, 67, 109)

        /** A map from keypoint index to keypoint type. */
        val keypointIndexToTypeMap: Map<Int, KeyPoint> = mapOf(noseCenter to BodyParts.Nose)

        // One instance shared by every post-processor. The result's metadata is later replaced
        // with a copy() rather than changed here.
        private val staticMetadata = LandmarkModelMetadata(mapOf(noseCenter to LandmarkDefinition.Nose), Flag3D or CoordinateSystemCamera)

        // Nose mesh estimation constants
        /// Position of the top-corner of the eye in the canonical face model.
        private val referencePositionTop = make_float3(0F, 2.473255F, 5.788627F)

        /// Position of the bottom-corner of the eye in the canonical face model.
        private val referencePositionBottom = make_float3(0F, -2.089024F, 6.058267F)

        // The arctangent of the given ratio. Rotating by its negative about X tilts the measured
        // vertical vector in estimateMeshTransform before it becomes the up axis.
        private val correctionAngle = atan(0.15846995477020928f)
        // Built from the identity matrix, so it is a pure X rotation.
        private val correctionAngleRotateX = Float3x3(1f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 1f).rotateX(-correctionAngle)

        /// Position of the right cheek in the canonical face model.
        private val referencePositionCheekRight = make_float3(-7.664182F, 0.673132F, -2.435867F)

        /// Position of the left cheek in the canonical face model.
        private val referencePositionCheekLeft = make_float3(7.664182F, 0.673132F, -2.435867F)

        /// Position of the center of the nose in the canonical face model.
        private val referencePositionNoseCenter = make_float3(0F, 0.365669F, 7.242870F)
        // Moves the canonical nose center to the origin, so after rotation, scale and
        // translation(posN) that reference point lands exactly on the measured nose landmark.
        private val correctionNoseCenterTranslation = Float4x4.translation(-referencePositionNoseCenter.x, -referencePositionNoseCenter.y, -referencePositionNoseCenter.z)
    }

    /**
     * Returns the shared companion instance on every read.
     */
    val metadata: LandmarkModelMetadata get() = staticMetadata

    /// Extracts and returns keypoints from the parsed feature set.
    /// This post-processor assumes a Mediapipe-style face mesh model.
    //
    // Returns: An index of [KeyPointPrediction]s arranged by the index from the model.
    // Throws: If there are input errors or incorrect dimensions/shape of arrays/tensors, descriptive errors are thrown.
    internal fun extractKeypoints(featureSet: Map<String, Feature>): List<KeyPointPrediction> {
        // Both tensors must be present. Only the keypoint tensor is checked for batch size 1.
        val keyPointPredictionTensorOutputName = faceMeshConfig.keyPointPredictionTensorOutputName
        val keyPointsFeature = featureSet[keyPointPredictionTensorOutputName]
        require(keyPointsFeature != null) { "Invalid model. $keyPointPredictionTensorOutputName not present" }
        val poseFeature = featureSet[faceMeshConfig.presenceTensorOutputName]
        require(poseFeature != null) { "Invalid model. ${faceMeshConfig.presenceTensorOutputName} not present" }
        require(keyPointsFeature.description.batchSize == 1) { "extractKeypoints supports features with batchSize==1" }
        // Only the first presence value is used, squashed by a sigmoid: a raw 0 gives 0.5, a raw 2
        // gives about 0.88. Every returned keypoint carries this same score.
        val poseScore = run {
            val scoreFeature = poseFeature
            val score = scoreFeature.toFloatArray().first()
            // sigmoid
            1.0f / (1f + exp(-score))
        }
        val allKeypoints = keyPointsFeature.asFloatMultiArray().data
        // Integer division. For example, 1434 values with 478 keypoints gives 3. A numKeypoints of
        // 0 throws ArithmeticException here before either require runs.
        val dimsPerKeypoint = allKeypoints.size / faceMeshConfig.numKeypoints
        // Checked before divisibility, so 1000 values for 478 keypoints fail here (1000 / 478 = 2)
        // rather than on the remainder check.
        require(dimsPerKeypoint >= 3) { "Invalid number of dimensions per keypoint. Should be >= 3." }
        require(allKeypoints.size % faceMeshConfig.numKeypoints == 0) { "Number of outputs (${allKeypoints.size}) must be evenly divisible by number of keypoints (${faceMeshConfig.numKeypoints})" }
        // Entry i matches model keypoint i. Any values past the third per keypoint are skipped by
        // the offset stride.
        return (0 until faceMeshConfig.numKeypoints).map { i ->
            val offset = i * dimsPerKeypoint
            val x = allKeypoints[offset]
            val y = allKeypoints[offset + 1]
            // scale z value by width
            val z = allKeypoints[offset + 2] * faceMeshConfig.width
            KeyPointPrediction(loc = make_float3(x, y, z), keyPoint = keypointTypes[i], score = poseScore)
        }
    }

    /**
     * Shared lookup for the main and refinement tensors. It fails with a descriptive message when
     * the name is missing or the batch size is not 1.
     */
    private fun extractKeypointMultiArray(keypointFeatureName: String, featureSet: Map<String, Feature>): FloatMultiArray {
        val keyPointsFeature = featureSet[keypointFeatureName]
        require(keyPointsFeature != null) { "Invalid model. $keypointFeatureName not present" }
        require(keyPointsFeature.description.batchSize == 1) { "extractKeypoints supports features with batchSize==1" }
        return keyPointsFeature.asFloatMultiArray()
    }

    /**
     * Same sigmoid as in extractKeypoints; for example, a raw -2 gives about 0.12.
     */
    private fun getPresenceScore(featureSet: Map<String, Feature>): Float {
        val poseFeature = featureSet[faceMeshConfig.presenceTensorOutputName]
        require(poseFeature != null) { "Invalid model. ${faceMeshConfig.presenceTensorOutputName} not present" }
        val score = poseFeature.toFloatArray().first()
        // return sigmoid(scorevalue)
        return 1.0f / (1f + exp(-score))
    }

    /**
     * Averages the 3D positions at the contour indices of object objectIndex and writes that one
     * point into every iris slot. Float3.ZERO is used when average returns null. Each slot address
     * is landmarkOffset + landmarkObjectStride * objectIndex + index * landmarkStride.
     */
    private fun averageLandmarks(landmarksResult: MutableLandmarks, objectIndex: Int, leftOrRightIrisZ: IntArray, leftOrRightIris: IntArray) {
        val averagePoint = average(leftOrRightIrisZ.map {
            require(landmarksResult.channelFormat.size >= 3)
            val locationBase = landmarksResult.landmarkOffset + landmarksResult.landmarkObjectStride * objectIndex + it * landmarksResult.landmarkStride
            make_float3(landmarksResult.storage[locationBase], landmarksResult.storage[locationBase + 1], landmarksResult.storage[locationBase + 2])
        }) ?: Float3.ZERO

        // spread out z-ness to whole leftIris rectangle
        val (x, y, z) = averagePoint

        // All three coordinates are written, but extractRefinedKeypoints later overwrites x and y.
        // Only the averaged z survives when the iris tensor has fewer than 3 values per point.
        leftOrRightIris.forEach {
            require(landmarksResult.channelFormat.size >= 3)
            val locationBase = landmarksResult.landmarkOffset + landmarksResult.landmarkObjectStride * objectIndex + it * landmarksResult.landmarkStride
            landmarksResult.storage[locationBase] = x
            landmarksResult.storage[locationBase + 1] = y
            landmarksResult.storage[locationBase + 2] = z
        }
    }

    /**
     * For each position r in refinedToGlobalIndexMapping, reads point r of the named tensor and
     * stores it at the mapped global slot of objectIndex. The tensor must hold at least mapping
     * size × assumedOutputDimension floats.
     */
    private fun extractRefinedKeypoints(landmarksResult: MutableLandmarks, objectIndex: Int, assumedOutputDimension: Int, refinedToGlobalIndexMapping: IntArray, featureSet: Map<String, Feature>, tensorName: String) {
        val keyPointsArray: FloatMultiArray = extractKeypointMultiArray(tensorName, featureSet)
        val maybeDim = keyPointsArray.shape.last()
        val actualFoundDim = maybeDim / assumedOutputDimension
        // Runs after the lookup, so a missing tensor fails on the name check first.
        require(keyPointsArray.shape[0] == 1) { "Batch mode not (yet) supported for 3d hand/face pose processing!" }
        val refinedKeypoints = keyPointsArray.data
        // For example, with dimension 2 and r = 3, x and y come from data[6] and data[7], and z
        // comes from the slot's current z.
        refinedToGlobalIndexMapping.withIndex().forEach { (irisIndexRefined, irisIndexGlobal) ->
            val keypointBaseIndexRefined = irisIndexRefined * assumedOutputDimension
            val (x, y, z) = Float3(refinedKeypoints[keypointBaseIndexRefined],
                                   refinedKeypoints[keypointBaseIndexRefined + 1],
                                   run {
                                       // Any dimension other than 3 keeps the stored z, and values
                                       // past the second are skipped.
                                       if (assumedOutputDimension == 3) {
                                           refinedKeypoints[keypointBaseIndexRefined + 2]
                                       } else {
                                           // keep the z value already stored for this keypoint
                                           require(landmarksResult.channelFormat.size >= 3)
                                           val locationBase = landmarksResult.landmarkOffset + landmarksResult.landmarkObjectStride * objectIndex + landmarksResult.landmarkStride * irisIndexGlobal
                                           make_float3(landmarksResult.storage[locationBase], landmarksResult.storage[locationBase + 1], landmarksResult.storage[locationBase + 2]).z
                                       }
                                   })
            // Overwrites the base-mesh position in place, so a later refinement of the same slot
            // wins.
            require(landmarksResult.channelFormat.size >= 3)
            val locationBase = landmarksResult.landmarkOffset + landmarksResult.landmarkObjectStride * objectIndex + irisIndexGlobal * landmarksResult.landmarkStride
            landmarksResult.storage[locationBase] = x
            landmarksResult.storage[locationBase + 1] = y
            landmarksResult.storage[locationBase + 2] = z
        }

    }

    /**
     * Each list entry pairs an object count with that region's model outputs. projectionByRegion
     * must have an entry for each list index.
     */
    override fun getMutableLandmarksInCameraCoordinates(
            validRegionsAndFeatures: List<Pair<Int, Map<String, Feature>>>,
            camera: Camera,
            projectionByRegion: List<Float3x3>
    ): MutableLandmarks {
        // Total objects is the sum of the per-entry counts. For example, entries with counts 1 and
        // 1 give two object slots.
        val numObjects = validRegionsAndFeatures.sumOf { it.first }

        val channelFormat = ChannelFormat.LOCATION3D

        // Starts with an identity transform, which is later replaced by the image-to-camera and
        // pose transforms.
        val landmarksResult: MutableLandmarks =
                MutableLandmarks(numObjects, faceMeshConfig.numKeypoints, channelFormat, metadata, Float4x4.identity)

        // Slot of the first object for the current entry, advanced by that entry's count.
        var baseIndex = 0
        validRegionsAndFeatures.withIndex().forEach { (regionIndex, regionAndFeature) ->
            val (numRegions, maybeFeatureSet) = regionAndFeature

            // Tensors and score are written only into object slot baseIndex, while the projection
            // below spans numRegions objects; with a count of 1 the two ranges coincide.
            val keyPointsArray: FloatMultiArray = extractKeypointMultiArray(faceMeshConfig.keyPointPredictionTensorOutputName, maybeFeatureSet)
            require(keyPointsArray.shape[0] == 1) { "Batch mode not (yet) supported for 3d hand/face pose processing!" }
            val presenceScore = getPresenceScore(maybeFeatureSet)
            val allKeypoints = keyPointsArray.data
            val locationBase = landmarksResult.landmarkOffset + landmarksResult.landmarkObjectStride * baseIndex + landmarksResult.landmarkStride * 0
            // copyInto writes the tensor contiguously. Landmarks are read back with
            // landmarkStride, so they line up only when the tensor's per-keypoint stride equals
            // landmarkStride.
            allKeypoints.copyInto(landmarksResult.storage, destinationOffset = locationBase)

            // scores
            landmarksResult.storage[landmarksResult.objectHeaderOffset + landmarksResult.objectHeaderStride * baseIndex + LandmarkObjectProperty.Score.offset] = presenceScore

            // refined keypoints for lips, eyes and irises
            if (faceMeshConfig.lipsKeypoints > 0) extractRefinedKeypoints(landmarksResult, baseIndex, faceMeshConfig.lipsKeypointDimension, lipsAttention, maybeFeatureSet, faceMeshConfig.lipsOutputName)
            // Eyes are refined before the iris step, so the iris averages read the refined eye
            // contour.
            if (faceMeshConfig.eyeKeypoints > 0) {
                extractRefinedKeypoints(landmarksResult, baseIndex, faceMeshConfig.eyeKeypointDimension, leftEyeAttention, maybeFeatureSet, faceMeshConfig.eyeLeftOutputName)
                extractRefinedKeypoints(landmarksResult, baseIndex, faceMeshConfig.eyeKeypointDimension, rightEyeAttention, maybeFeatureSet, faceMeshConfig.eyeRightOutputName)
            }
            // Runs only when the config reports iris outputs, and needs the iris slots described
            // at leftIris to exist.
            if (faceMeshConfig.irisKeypoints > 0) {
                // estimate z value of iris using the average of the adjacent eye points
                averageLandmarks(landmarksResult, baseIndex, leftIrisZ, leftIris)
                averageLandmarks(landmarksResult, baseIndex, rightIrisZ, rightIris)
                // then apply the refined iris keypoints
                extractRefinedKeypoints(landmarksResult, baseIndex, faceMeshConfig.irisKeypointDimension, leftIris, maybeFeatureSet, faceMeshConfig.irisLeftOutputName)
                extractRefinedKeypoints(landmarksResult, baseIndex, faceMeshConfig.irisKeypointDimension, rightIris, maybeFeatureSet, faceMeshConfig.irisRightOutputName)
            }

            // remove "model bounding box coordinate system" by projecting everything back into unmodified (original) image space for each region
            run {
                // Selected by list position, not by baseIndex.
                val projection = projectionByRegion[regionIndex]
                // Ratio of the projection's x-scale to the camera focal length. For example, a
                // column length of 200 with fx 1000 gives 0.2, and then a stored z of 0.5 gives
                // depth 1.1.
                val scale = projection.columns(0).length() / (camera.intrinsicsMatrix[0, 0] * 1f)
                // literally go through all landmarks and project every x,y coordinate
                val keypointBaseIndexForThisBatch = landmarksResult.landmarkOffset + landmarksResult.landmarkObjectStride * baseIndex + landmarksResult.landmarkStride * 0
                // Clamped to numObjects so the end offset never passes the last object.
                val lastLandmarkIndex = minOf(baseIndex + numRegions, landmarksResult.numObjects)
                val keypointBaseIndexForNextBatch = landmarksResult.landmarkOffset + landmarksResult.landmarkObjectStride * lastLandmarkIndex + landmarksResult.landmarkStride * 0
                // Visits one point every channelFormat.size floats, from this entry's first
                // landmark up to the next entry's first landmark.
                for (offset in (keypointBaseIndexForThisBatch until keypointBaseIndexForNextBatch step landmarksResult.channelFormat.size)) {
                    // Depth is read before z is overwritten with 1, which projection.times needs
                    // to treat x,y as homogeneous.
                    val depth = (landmarksResult.storage[offset + 2]) * scale + 1f
                    landmarksResult.storage[offset + 2] = 1f
                    // projects (x, y, 1) in place
                    projection.times(landmarksResult.storage, offset)
                    // Scaling x and y by depth gives (u·d, v·d, d), the homogeneous image point at
                    // depth d, which imageToCameraTransform can then map.
                    landmarksResult.storage[offset + 0] *= depth
                    landmarksResult.storage[offset + 1] *= depth
                    landmarksResult.storage[offset + 2] = depth
                }
            }

            // Moves to the first slot of the next entry.
            baseIndex += numRegions
        }

        // to "nice" camera coordinates
        val coordinateOp = camera.imageToCameraTransform
        // A fixed non-null value, so the flag update below always runs.
        val coordinateSystem = NamedCoordinateSystem.CAMERA
        // The transform is still identity here, so the result is the image-to-camera transform
        // itself.
        landmarksResult.transform = coordinateOp * landmarksResult.transform
        if (coordinateSystem != null) {
            // Replaces the metadata with a copy() that has the camera coordinate-system flag
            // added.
            landmarksResult.metadata = landmarksResult.metadata.copy(flags = LandmarkModelMetadata.Flags.setFlag(landmarksResult.metadata.flags, coordinateSystem))
        }

        // express the landmarks relative to the estimated face mesh transform
        val meshTransformWrtWorld = estimateMeshTransform(landmarksResult)
        // Storage stays in image space. The transform now maps it to camera space and then into
        // the face-pose frame.
        landmarksResult.transform = meshTransformWrtWorld.inverse() * landmarksResult.transform

        // for all landmarks, apply the transformation to all keypoints (in the MeshEntity reference frame)
        if (landmarksResult.transform != Float4x4.IDENTITY) {
            val modelTransformWrtWorld = landmarksResult.transform
            val firstLocation = landmarksResult.landmarkOffset + landmarksResult.landmarkObjectStride * 0 + landmarksResult.landmarkStride * 0
            val endLocation = landmarksResult.landmarkOffset + landmarksResult.landmarkObjectStride * landmarksResult.numObjects + landmarksResult.landmarkStride * 0
            for (offset in (firstLocation until endLocation step landmarksResult.channelFormat.size)) {
                val storage = landmarksResult.storage
                val m = modelTransformWrtWorld.m
                val x = storage[offset]
                val y = storage[offset + 1]
                val z = storage[offset + 2]
                // homogeneous (column-major) transform with perspective divide
                val w = m[3] * x + m[7] * y + m[11] * z + m[15]
                storage[offset] = (m[0] * x + m[4] * y + m[8] * z + m[12]) / w
                storage[offset + 1] = (m[1] * x + m[5] * y + m[9] * z + m[13]) / w
                storage[offset + 2] = (m[2] * x + m[6] * y + m[10] * z + m[14]) / w
            }
            // apply inverse transform to model-wise transforms because we have "canceled them out" above
            landmarksResult.transform = Float4x4.identity
            // Header transforms were expressed against the old frame, so they are right-multiplied
            // by the inverse of what was just baked into the points.
            val correctiveTransformWrtWorld = modelTransformWrtWorld.inverse()
            (0 until numObjects).forEach { objectIndex ->
                // object headers carry a model transform (flag bit 0x40)
                if ((landmarksResult.metadata.flags and HasPerObjectModelTransform) == HasPerObjectModelTransform) {
                    // Header data is used only when the buffer's version lies in the property's
                    // version range.
                    val property = LandmarkObjectProperty.ModelTransform
                    val versionNumber = landmarksResult.versionNumber
                    // Out of range, an identity matrix stands in. It is multiplied but never
                    // written back, because the write below has the same version check.
                    val modelTransformRaw: FloatArray = if (versionNumber in property.fromVersion..property.toVersion) {
                        val offset = landmarksResult.objectHeaderOffset + landmarksResult.objectHeaderStride * objectIndex + property.offset
                        landmarksResult.storage.sliceArray(offset until property.size + offset)
                    } else {
                        when (property) {
                            LandmarkObjectProperty.ModelTransform -> Float4x4.identity.m
                            else -> FloatArray(property.size) { 0f }
                        }
                    }
                    // Composes the stored model transform with the inverse of the baked transform.
                    val modelTransform = Float4x4(modelTransformRaw)
                    val correctedTransform = (modelTransform * correctiveTransformWrtWorld).m
                    if (versionNumber in property.fromVersion..property.toVersion) for (i in correctedTransform.indices) {
                        landmarksResult.storage[landmarksResult.objectHeaderOffset + landmarksResult.objectHeaderStride * objectIndex + LandmarkObjectProperty.ModelTransform.offset + i] = correctedTransform[i]
                    }
                }
            }
        }

        // With the bake done, the transform is identity, so the result's transform becomes the
        // pose itself. Points are then in the pose frame, and the transform maps them back to
        // camera space.
        landmarksResult.transform = meshTransformWrtWorld * landmarksResult.transform

        return landmarksResult
    }

    /**
     * Holds no native or pooled resources, so there is nothing to release.
     */
    override fun dispose() {}

    /**
     * Maps landmarks 6, 2, 234, 454 and 5 of object 0 through the current transform. It builds a
     * rotation from a tilted vertical (6 minus 2) and a horizontal (234 minus 454), a uniform
     * scale from the cheek distance, and a translation onto the nose. The returned matrix takes
     * canonical-model points onto the measured face.
     */
    private fun estimateMeshTransform(landmarkResult: Landmarks): Float4x4 {
        val base0 = landmarkResult.landmarkOffset + landmarkResult.landmarkObjectStride * 0 + landmarkResult.landmarkStride * 6
        val posL = landmarkResult.transform * make_float3(landmarkResult.storage[base0], landmarkResult.storage[base0 + 1], landmarkResult.storage[base0 + 2])
        val base1 = landmarkResult.landmarkOffset + landmarkResult.landmarkObjectStride * 0 + landmarkResult.landmarkStride * 2
        val posT = landmarkResult.transform * make_float3(landmarkResult.storage[base1], landmarkResult.storage[base1 + 1], landmarkResult.storage[base1 + 2])
        val base2 = landmarkResult.landmarkOffset + landmarkResult.landmarkObjectStride * 0 + landmarkResult.landmarkStride * 234
        val posCR = landmarkResult.transform * make_float3(landmarkResult.storage[base2], landmarkResult.storage[base2 + 1], landmarkResult.storage[base2 + 2])
        val base3 = landmarkResult.landmarkOffset + landmarkResult.landmarkObjectStride * 0 + landmarkResult.landmarkStride * 454
        val posCL = landmarkResult.transform * make_float3(landmarkResult.storage[base3], landmarkResult.storage[base3 + 1], landmarkResult.storage[base3 + 2])
        val base4 = landmarkResult.landmarkOffset + landmarkResult.landmarkObjectStride * 0 + noseCenter * landmarkResult.landmarkStride
        val posN = landmarkResult.transform * make_float3(landmarkResult.storage[base4], landmarkResult.storage[base4 + 1], landmarkResult.storage[base4 + 2])

        // The vertical vector is tilted by the correction rotation before it defines the up axis.
        val u = correctionAngleRotateX * (posL - posT)
        val v = posCR - posCL
        val uHat = u.normalized()
        val vHat = v.normalized()
        // kHat and iHat have length sin θ, where θ is the angle between u and v, so R0 is
        // orthonormal only when u and v are perpendicular.
        val kHat = uHat.cross(vHat)
        val iHat = uHat.cross(kHat)
        // Axes are given in the order iHat, uHat, kHat.
        val R0 = Float4x4(iHat, uHat, kHat)

        // The reference cheeks differ only in x, by 15.328364. The scale is the measured cheek
        // distance over that span after R0; for example, a measured distance of 30.66 with a
        // unit-length span gives about 2.
        val referenceToFaceScale = posCR.distance(posCL) / ((R0 * referencePositionCheekRight).distance(R0 * referencePositionCheekLeft))

        val T = R0 * correctionNoseCenterTranslation
        return Float4x4.translation(posN) * Float4x4.diag(referenceToFaceScale, referenceToFaceScale, referenceToFaceScale, 1f) * T
    }
}
