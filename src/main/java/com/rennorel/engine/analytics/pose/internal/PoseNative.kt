/*
 * Wraps a native pose decoder and turns model outputs into landmarks and person contours. The
 * constructor copies the pose, post-processing and optional segmentation configs into native
 * parameter handles, and dispose releases them. Callers first run getScoredPoses, which cuts each
 * batch image out of the location-peak, offset and regression tensors and decodes it natively into
 * one scored-poses handle per image, along with a per-region person count. That result, typed as
 * Any, goes back into decodeSegmentation, which reads the handles and leaves them alive, and into
 * decodePosesToMutableLandmarks, which frees every handle. So for a given result, segmentation has
 * to be decoded before landmarks, and landmarks can be decoded only once.
 */
package com.rennorel.engine.analytics.pose.internal

import com.rennorel.engine.analytics.pose.PersonContour
import com.rennorel.engine.analytics.pose.PoseConfig
import com.rennorel.engine.analytics.pose.nativepose.iota_pose_symmetry_type
import com.rennorel.engine.analytics.pose.nativepose.poseJNI
import com.rennorel.engine.analytics.pose.posecore.ChannelFormat
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata
import com.rennorel.engine.analytics.pose.posecore.LandmarkObjectProperty
import com.rennorel.engine.analytics.pose.posecore.MutableLandmarks
import com.rennorel.engine.analytics.pose.posecore.SCORE_OF_INVALID_LANDMARK
import com.rennorel.engine.analytics.pose.posecore.emptyMutableLandmarks
import com.rennorel.engine.analytics.pose.semantic.Symmetry
import com.rennorel.engine.lifecycle.Disposable
import com.rennorel.engine.math.Float2
import com.rennorel.engine.math.Float3x3
import com.rennorel.engine.math.Float4x4
import com.rennorel.engine.math.make_float2
import com.rennorel.engine.math.make_float3
import com.rennorel.engine.ml.ByteBufferFloatMultiArray
import com.rennorel.engine.ml.Feature
import kotlin.math.max
import kotlin.math.min

/**
 * Each instance is bound to the configs it was built with; the native handles it holds are filled
 * once in init and are valid until dispose.
 */
class PoseNative(
    private val poseConfig: PoseConfig,
    private val posePostProcessingConfig: PosePostProcessingConfig,
    private val segmentationPostProcessingConfig: SegmentationPostProcessingConfig?,
) : Disposable {
    private val encoderParams = poseJNI.iota_pose_encoder_parameters_init()
    private val decoderParams = poseJNI.iota_pose_decoder_parameters_init()

    /**
     * These handles are created even when no segmentation config is given; they are then left as
     * the init call returns them, and dispose still frees them.
     */
    private val segmentationEncoderParams =
        poseJNI.iota_pose_segmentation_encoder_parameters_init()
    private val segmentationDecoderParams =
        poseJNI.iota_pose_segmentation_decoder_parameters_init()

    /**
     * Holds one deviation per joint, keyed by symmetry and name, and is passed to every pose
     * decode call.
     */
    private val locationDeviationMap = poseJNI.iota_pose_location_deviation_map_init()

    init {

        // Joints are appended in list order, and the channel count handed to decoding is the size
        // of this same list, so the two stay in step.
        poseJNI.iota_pose_encoder_parameters_joint_types(encoderParams).run {

            poseConfig.encoderParams.jointTypes.forEach {
                poseJNI.iota_pose_joint_type_array_emplace_back(
                    this,
                    it.symmetryType.swigValue(),
                    it.name
                )
            }
        }

        // Each cond type links two joints, a and b; the number of cond types becomes the
        // regression channel count in getScoredPoses.
        poseJNI.iota_pose_encoder_parameters_cond_types(encoderParams).run {
            poseConfig.encoderParams.condTypes.forEach {
                poseJNI.iota_pose_cond_type_array_emplace_back(
                    this,
                    it.a.symmetryType.swigValue(),
                    it.a.name,
                    it.b.symmetryType.swigValue(),
                    it.b.name
                )
            }
        }

        poseJNI.iota_pose_encoder_parameters_downsample_factor_set(
            encoderParams,
            poseConfig.encoderParams.downsampleFactor
        )
        poseJNI.iota_pose_encoder_parameters_sigma_set(
            encoderParams,
            poseConfig.encoderParams.sigma.toFloat()
        )

        poseJNI.iota_pose_decoder_parameters_detection_thresh_set(
            decoderParams,
            posePostProcessingConfig.detectionThresh
        )
        poseJNI.iota_pose_decoder_parameters_distance_thresh_set(
            decoderParams,
            posePostProcessingConfig.distanceThresh
        )
        poseJNI.iota_pose_decoder_parameters_overlapping_persons_mode_set(
            decoderParams,
            posePostProcessingConfig.overlappingPersonsMode
        )
        // Step counts are widened to Long for the native setters.
        poseJNI.iota_pose_decoder_parameters_refine_location_peaks_steps_set(
            decoderParams,
            posePostProcessingConfig.refineLocationPeaksSteps.toLong()
        )
        poseJNI.iota_pose_decoder_parameters_refine_regression_steps_set(
            decoderParams,
            posePostProcessingConfig.refineRegressionSteps.toLong()
        )
        poseJNI.iota_pose_decoder_parameters_instance_score_thresh_set(
            decoderParams,
            posePostProcessingConfig.instanceScoreThresh
        )

        // Filled only when the pose config carries segmentation encoder settings;
        // decodeSegmentation throws without them.
        poseConfig.segEncoderParams?.let { segEncoderParams ->
            poseJNI.iota_pose_segmentation_encoder_parameters_joint_types(segmentationEncoderParams)
                .run {
                    segEncoderParams.jointTypes.forEach {
                        poseJNI.iota_pose_joint_type_array_emplace_back(
                            this,
                            it.symmetryType.swigValue(),
                            it.name
                        )
                    }
                }

            poseJNI.iota_pose_segmentation_encoder_parameters_downsample_factor_set(
                segmentationEncoderParams, segEncoderParams.downsampleFactor
            )
        }

        // Set only when a segmentation post-processing config is passed in.
        segmentationPostProcessingConfig?.let { segmentationPostProcessingConfig ->
            poseJNI.iota_pose_segmentation_decoder_parameters_distance_thresh_set(
                segmentationDecoderParams,
                segmentationPostProcessingConfig.segmentationDistanceThresh
            )
            poseJNI.iota_pose_segmentation_decoder_parameters_return_type_channel_last_set(
                segmentationDecoderParams,
                segmentationPostProcessingConfig.channelLast
            )
        }

        poseConfig.locationDeviation.forEach {
            poseJNI.iota_pose_location_deviation_map_emplace(
                locationDeviationMap,
                it.jointType.symmetryType.swigValue(),
                it.jointType.name,
                it.deviation.toFloat()
            )
        }
    }

    /**
     * Converts the Kotlin symmetry to the native enum's integer value; Unknown gets the same value
     * as Achiral, so native code cannot tell the two apart.
     */
    private fun Symmetry.swigValue() = when (this) {
        Symmetry.Left -> iota_pose_symmetry_type.IOTA_POSE_SYMMETRY_LEFT
        Symmetry.Right -> iota_pose_symmetry_type.IOTA_POSE_SYMMETRY_RIGHT
        Symmetry.Central -> iota_pose_symmetry_type.IOTA_POSE_SYMMETRY_CENTRAL
        Symmetry.Achiral -> iota_pose_symmetry_type.IOTA_POSE_SYMMETRY_ACHIRAL
        Symmetry.Unknown -> iota_pose_symmetry_type.IOTA_POSE_SYMMETRY_ACHIRAL
    }.swigValue()

    /**
     * Every decode call passes these handles to native code, so this must come after the last
     * decode, and no decode may follow it.
     */
    override fun dispose() {
        poseJNI.iota_pose_encoder_parameters_free(encoderParams)
        poseJNI.iota_pose_decoder_parameters_free(decoderParams)
        poseJNI.iota_pose_segmentation_encoder_parameters_free(segmentationEncoderParams)
        poseJNI.iota_pose_segmentation_decoder_parameters_free(segmentationDecoderParams)

        poseJNI.iota_pose_location_deviation_map_free(locationDeviationMap)
    }

    /**
     * Pairs one decoded scored-poses handle with the feature set it came from and its index in
     * that set's batch, so decodeSegmentation can cut the same image out of the segmentation
     * tensors.
     */
    private data class FeatureSetToScoredPoses(
        val featureSet: Map<String, Feature>,
        val scoredPoses: Long,
        val imageIdxInBatch: Int,
    )

    /**
     * Entry i of listOfNumPosesInRoi is the person count of featureSetToScoredPoses[i]; both are
     * filled in the same loop, so their indices match.
     */
    private data class ScoredPosesData(
        val featureSetToScoredPoses: List<FeatureSetToScoredPoses>,
        val listOfNumPosesInRoi: IntArray
    )

    /**
     * Each input pair gives a valid-region count and the model outputs for one batch. The result
     * is a private ScoredPosesData returned as Any, which callers pass unchanged to the decode
     * methods of this same instance.
     */
    fun getScoredPoses(
        validRegionsAndFeatures: List<Pair<Int, Map<String, Feature>>>,
        locationPeaksFeatureName: String,
        offsetFeatureName: String,
        regressionFeatureName: String,
    ): Any {
        /**
         * This first pass only sizes the arrays. For each feature set that has location peaks, it
         * adds min(batch dimension, numRegions): a batch of 4 with 3 valid regions adds 3.
         */
        var totalCount = 0

        validRegionsAndFeatures.forEach { (numRegions, featureSet) ->
            val array =
                featureSet[locationPeaksFeatureName]?.asFloatMultiArray() ?: return@forEach
            totalCount += min(array.shape[0], numRegions)
        }

        val scoredPosesAndImageIdx = ArrayList<FeatureSetToScoredPoses>(totalCount)
        val listOfNumPosesInRoi = IntArray(totalCount)
        var scoredPosesIdx = 0

        validRegionsAndFeatures.forEach { (numRegions, featureSet) ->
            val locationPeaks = featureSet[locationPeaksFeatureName]?.asFloatMultiArray()
                ?: return@forEach
            val offsets = featureSet[offsetFeatureName]?.asFloatMultiArray() ?: return@forEach
            val regressions = featureSet[regressionFeatureName]?.asFloatMultiArray() ?: return@forEach

            // Uses the same formula as the first pass, so at most totalCount images are decoded.
            val batchSize = min(locationPeaks.shape[0], numRegions)

            // The per-image element count is the product of the three non-batch dimensions. For
            // example, a shape of [2, 48, 64, 17] gives 52224 floats per image.
            val locationSingleElapsedSize = locationPeaks.shape[1] * locationPeaks.shape[2] * locationPeaks.shape[3]
            val offsetSingleElapsedSize = offsets.shape[1] * offsets.shape[2] * offsets.shape[3]
            val regressionSingleElapsedSize = regressions.shape[1] * regressions.shape[2] * regressions.shape[3]

            // Height and width come from location-peak dimensions 1 and 2 and are reused for the
            // offset and regression strides.
            val offsetResolution = locationPeaks.shape[1].toLong()
            val offsetWidth = locationPeaks.shape[2].toLong()

            val offsetStrides = Strides(
                height = offsetResolution,
                width = offsetWidth,
                channels = poseConfig.encoderParams.jointTypes.size.toLong(),
            ).asFormat(posePostProcessingConfig.shapeFormat)

            // Both 2d strides share height and width, but the regression strides count cond types
            // as channels, while the offset strides count joint types.
            val offsetStrides2d = Strides(
                height = offsetResolution,
                width = offsetWidth,
                channels = poseConfig.encoderParams.jointTypes.size.toLong(),
            ).asFormat2d(posePostProcessingConfig.shapeFormat)

            val regressionStrides2d = Strides(
                height = offsetResolution,
                width = offsetWidth,
                channels = poseConfig.encoderParams.condTypes.size.toLong(),
            ).asFormat2d(posePostProcessingConfig.shapeFormat)

            // Image batchIdx covers bytes batchIdx*size*4 up to (batchIdx+1)*size*4. With 60
            // floats per image, image 1 spans bytes 240 to 480.
            repeat(batchSize) { batchIdx ->
                val locationPeaksBuffer = (locationPeaks as ByteBufferFloatMultiArray).buffer
                    .slice()
                    .apply {
                        position(batchIdx * locationSingleElapsedSize * Float.SIZE_BYTES)
                        limit((batchIdx + 1) * locationSingleElapsedSize * Float.SIZE_BYTES)
                    }
                    .slice()
                val offsetsBuffer = (offsets as ByteBufferFloatMultiArray).buffer
                    .slice()
                    .apply {
                        position(batchIdx * offsetSingleElapsedSize * Float.SIZE_BYTES)
                        limit((batchIdx + 1) * offsetSingleElapsedSize * Float.SIZE_BYTES)
                    }
                    .slice()
                val regressionsBuffer = (regressions as ByteBufferFloatMultiArray).buffer
                    .slice()
                    .apply {
                        position(batchIdx * regressionSingleElapsedSize * Float.SIZE_BYTES)
                        limit((batchIdx + 1) * regressionSingleElapsedSize * Float.SIZE_BYTES)
                    }
                    .slice()

                // The handle returned by the native decode is kept here and is freed by either the
                // empty-result branch below or decodePosesToMutableLandmarks.
                scoredPosesAndImageIdx.add(
                    FeatureSetToScoredPoses(
                        featureSet = featureSet,
                        scoredPoses = poseJNI.iota_pose_decode_poses_ex(
                            offsetResolution,
                            offsetWidth,
                            poseConfig.encoderParams.jointTypes.size.toLong(),
                            poseConfig.encoderParams.condTypes.size.toLong(),
                            offsetStrides,
                            offsetStrides2d,
                            regressionStrides2d,
                            locationPeaksBuffer,
                            offsetsBuffer,
                            regressionsBuffer,
                            encoderParams,
                            locationDeviationMap,
                            decoderParams
                        ),
                        imageIdxInBatch = batchIdx,
                    )
                )
                // The person count is read right after decoding and stored at the running index,
                // which keeps it aligned with the list entry just added.
                listOfNumPosesInRoi[scoredPosesIdx] = poseJNI.iota_pose_get_number_of_detected_persons(
                    scoredPosesAndImageIdx.last().scoredPoses
                ).toInt()

                scoredPosesIdx++
            }

        }

        val totalNumDetectedPersons = listOfNumPosesInRoi.fold(0) { acc, numPersons ->
            acc + numPersons
        }

        // totalNumDetectedPersons == 0: batch was processed but no persons were detected
        if (totalNumDetectedPersons == 0) {
            // If no person was found anywhere, the handles are freed at once and an empty result
            // is returned. decodePosesToMutableLandmarks then returns empty landmarks, and
            // decodeSegmentation returns an empty list.
            scoredPosesAndImageIdx.forEach {
                poseJNI.iota_pose_scored_poses_free(it.scoredPoses)
            }
            return ScoredPosesData(listOf(), intArrayOf())
        }

        return ScoredPosesData(scoredPosesAndImageIdx, listOfNumPosesInRoi)
    }

    fun decodePosesToMutableLandmarks(
        scoredPoses: Any,
        projectionByRegion: List<Float3x3>,
        metadata: LandmarkModelMetadata,
    ): MutableLandmarks {
        // Smart-casts the opaque result; a value of any other type throws ClassCastException.
        scoredPoses as ScoredPosesData
        if (scoredPoses.listOfNumPosesInRoi.isEmpty()) {
            return emptyMutableLandmarks(metadata.flags)
        }

        // There is one object per detected person across all regions. The transform stays identity
        // because each point is mapped through its region's projection below.
        val landmarks = MutableLandmarks(
            numObjects = scoredPoses.listOfNumPosesInRoi.fold(0) { acc, numPersonsInRoi ->
                acc + numPersonsInRoi
            },
            numLandmarks = poseConfig.keypoints.size,
            channelFormat = ChannelFormat.LOCATION3D_SCORE_AMBIGUITY,
            metadata = metadata,
            transform = Float4x4.identity
        )

        // Header labels run from 1 up to the total, in region order. Region counts [2, 1] give
        // labels 1 and 2 with region index 0, and label 3 with region index 1.
        var numPersons = 0
        scoredPoses.listOfNumPosesInRoi.forEachIndexed { idxRoi, numPersonsInRoi ->
            repeat(numPersonsInRoi) {
                landmarks.storage[landmarks.objectHeaderOffset + landmarks.objectHeaderStride * numPersons +
                        LandmarkObjectProperty.Label.offset] = (numPersons + 1).toFloat()
                landmarks.storage[landmarks.objectHeaderOffset + landmarks.objectHeaderStride * numPersons +
                        LandmarkObjectProperty.RegionOfInterestIndex.offset] = idxRoi.toFloat()
                numPersons++
            }
        }
        // mark every keypoint as not detected until a scored joint fills it in
        for (n in 0 until landmarks.numObjects) {
            // The score sits in channel 3. Marking every slot invalid first lets the averaging
            // loop below skip keypoints that no joint fills in.
            metadata.indexToLandmarkDefinition.keys.forEach { keypointId ->
                require(landmarks.hasScore) {
                    "channelFormat ${landmarks.channelFormat} does not support score"
                }
                val landmarkOffset = landmarks.landmarkOffset + landmarks.landmarkObjectStride * n +
                        keypointId * landmarks.landmarkStride
                landmarks.storage[landmarkOffset + 3] = SCORE_OF_INVALID_LANDMARK
            }
        }

        // Native labels restart in each region, so they are shifted by the highest label seen so
        // far. If region 0 yields labels 1 and 2, a native label 1 in region 1 becomes 3, which
        // matches the header numbering above.
        var maxLabel = 0
        var prevMaxLabel = 0

        scoredPoses.featureSetToScoredPoses.forEachIndexed { idxRoi, scoredPosesWithIdx ->
            val scoredPoses = scoredPosesWithIdx.scoredPoses

            val scoredPosesSize = poseJNI.iota_pose_scored_poses_size(scoredPoses)
            if (scoredPosesSize == 0L) {
                return@forEachIndexed
            }

            // projectionByRegion is indexed by position in featureSetToScoredPoses, so it needs at
            // least as many entries as there are decoded images.
            val localTransformationMatrix = projectionByRegion[idxRoi]

            for (n in 0 until scoredPosesSize) {
                val scoredJoint = poseJNI.iota_pose_scored_poses_at(scoredPoses, n)
                // A zero handle from the lookup is skipped and leaves that slot marked invalid.
                if (scoredJoint == 0L) continue

                val label = poseJNI.iota_pose_scored_joint_label(scoredJoint).toInt() + prevMaxLabel
                val score = poseJNI.iota_pose_scored_joint_score(scoredJoint)
                val keypointIndex = poseJNI.iota_pose_scored_joint_index(scoredJoint)
                val x = poseJNI.iota_pose_scored_joint_x(scoredJoint)
                val y = poseJNI.iota_pose_scored_joint_y(scoredJoint)
                val ambiguous = poseJNI.iota_pose_scored_joint_ambiguous(scoredJoint)

                // The joint is lifted to the homogeneous point (x, y, 1) and multiplied by the 3x3
                // projection; all three components are stored.
                val location =
                    localTransformationMatrix * make_float3(x, y, 1f)

                require(landmarks.channelFormat.size >= 5) { "channelFormat.size < 5" }
                // The code treats labels as 1-based: label - 1 picks the object row and the
                // keypoint index picks the slot. The five channels hold x, y, z, score and an
                // ambiguity flag of 1 or 0.
                val landmarkOffset = landmarks.landmarkOffset + landmarks.landmarkObjectStride * (label - 1) +
                        keypointIndex.toInt() * landmarks.landmarkStride
                landmarks.storage[landmarkOffset] = location.x
                landmarks.storage[landmarkOffset + 1] = location.y
                landmarks.storage[landmarkOffset + 2] = location.z
                landmarks.storage[landmarkOffset + 3] = score
                landmarks.storage[landmarkOffset + 4] = if (ambiguous) 1f else 0f
                maxLabel = max(maxLabel, label)
            }
            // Only updated after a region has been read, so all labels within one region share the
            // same shift.
            prevMaxLabel = maxLabel
        }

        // After this, the scored-poses handles are gone, so the same result must not be passed to
        // either decode method again.
        scoredPoses.featureSetToScoredPoses.forEach {
            poseJNI.iota_pose_scored_poses_free(it.scoredPoses)
        }

        // An object's score is the mean of its valid keypoint scores. Scores 0.8 and 0.6 with
        // every other slot invalid give 0.7.
        for (n in 0 until landmarks.numObjects) {
            var score = 0f
            var validLandmarks = 0
            metadata.indexToLandmarkDefinition.keys.forEach { keypointId ->
                require(landmarks.hasScore) {
                    "Landmarks.getScore: not supported with ${landmarks.channelFormat}"
                }
                val tmpScore = landmarks.storage[landmarks.landmarkOffset + landmarks.landmarkObjectStride * n +
                        keypointId * landmarks.landmarkStride + 3]
                if (tmpScore == SCORE_OF_INVALID_LANDMARK) {
                    return@forEach
                }
                score += tmpScore
                validLandmarks++
            }
            // When no keypoint is valid, dividing by 1 keeps the score at 0.
            score /= if (validLandmarks == 0) 1f else validLandmarks.toFloat()

            landmarks.storage[landmarks.objectHeaderOffset + landmarks.objectHeaderStride * n +
                    LandmarkObjectProperty.Score.offset] = score
        }

        return landmarks
    }

    /**
     * Throws IllegalArgumentException when the pose config has no segmentation encoder settings.
     * It returns an empty list as soon as any feature set lacks the segmentation or embedding
     * feature, dropping contours already collected. The scored-poses handles are read here but not
     * freed.
     */
    fun decodeSegmentation(
        scoredPoses: Any,
        projectionByRegion: List<Float3x3>,
        segmentationFeatureName: String,
        embeddingFeatureName: String,
    ): ArrayList<PersonContour> {
        val segEncoderParams = poseConfig.segEncoderParams
            ?: throw IllegalArgumentException("Cannot decode segmentations without segmentation config parameters.")

        scoredPoses as ScoredPosesData

        val totalNumDetectedPersons = scoredPoses.listOfNumPosesInRoi.fold(0) { acc, numPersons ->
            acc + numPersons
        }

        val persons = ArrayList<PersonContour>(totalNumDetectedPersons)
        scoredPoses.featureSetToScoredPoses.forEachIndexed { idxRoi, scoredPosesAndIdx ->
            val scores = scoredPosesAndIdx.featureSet[segmentationFeatureName]?.asFloatMultiArray()
                ?: return ArrayList(0)
            val embeddings =
                scoredPosesAndIdx.featureSet[embeddingFeatureName]?.asFloatMultiArray()
                    ?: return ArrayList(0)


            // For the score tensor, height and width are read from dimensions 2 and 3, not from
            // dimensions 1 and 2 as for the pose tensors.
            val offsetResolution = scores.shape[2].toLong()
            val offsetWidth = scores.shape[3].toLong()

            // Image size is the grid size times the downsample factor: an 80 by 60 grid with
            // factor 4 gives 320 by 240.
            val imageWidth = (offsetWidth * segEncoderParams.downsampleFactor.toInt()).toInt()
            val imageHeight = (offsetResolution * segEncoderParams.downsampleFactor.toInt()).toInt()

            // Each image's score size uses only dimensions 2 and 3, so the slice holds a single
            // plane per image; embeddings use all three non-batch dimensions.
            val scoresSingleElapsedSize = scores.shape[2] * scores.shape[3]
            val embeddingsSingleElapsedSize =
                embeddings.shape[1] * embeddings.shape[2] * embeddings.shape[3]

            // Only the first two stride entries are passed for the single-channel score map.
            val scoresStrides = Strides(
                height = offsetResolution,
                width = offsetWidth,
                channels = 1,
            )
                .asFormat(posePostProcessingConfig.shapeFormat)
                .sliceArray(0..1)

            val embeddingStrides2d = Strides(
                height = offsetResolution,
                width = offsetWidth,
                channels = segEncoderParams.jointTypes.size.toLong(),
            )
                .asFormat2d(posePostProcessingConfig.shapeFormat)

            // When no persons were found in any region, each region is skipped before any buffer
            // slicing or native call.
            if (totalNumDetectedPersons == 0) {
                return@forEachIndexed
            }

            // Cuts out the same batch image that produced this scored-poses handle, using the
            // zero-based slice method from getScoredPoses.
            val scoresBuffer = (scores as ByteBufferFloatMultiArray).buffer
                .slice()
                .apply {
                    position(scoredPosesAndIdx.imageIdxInBatch * scoresSingleElapsedSize * Float.SIZE_BYTES)
                    limit((scoredPosesAndIdx.imageIdxInBatch + 1) * scoresSingleElapsedSize * Float.SIZE_BYTES)
                }
                .slice()

            val embeddingsBuffer = (embeddings as ByteBufferFloatMultiArray).buffer
                .slice()
                .apply {
                    position(scoredPosesAndIdx.imageIdxInBatch * embeddingsSingleElapsedSize * Float.SIZE_BYTES)
                    limit((scoredPosesAndIdx.imageIdxInBatch + 1) * embeddingsSingleElapsedSize * Float.SIZE_BYTES)
                }
                .slice()

            // The call gets this region's scored poses and the person total across all regions. It
            // returns a contour handle that is freed once the persons are copied out.
            val segmentationContours = poseJNI.iota_pose_decode_segmentation_ex(
                imageHeight.toLong(),
                imageWidth.toLong(),
                offsetResolution,
                offsetWidth,
                segEncoderParams.jointTypes.size.toLong(),
                scoresStrides,
                embeddingStrides2d,
                scoresBuffer,
                embeddingsBuffer,
                scoredPosesAndIdx.scoredPoses,
                totalNumDetectedPersons,
                segmentationEncoderParams,
                segmentationDecoderParams
            )

            val projection = projectionByRegion[idxRoi]
            // Only the labels of the persons found in this region are requested.
            for (n in 1 .. scoredPoses.listOfNumPosesInRoi[idxRoi]) {
                // Labels restart at 1 in every region, so PersonContour labels are region-local,
                // unlike landmark labels, which continue across regions.
                persons.add(getPersonContour(segmentationContours, n, projection))
            }

            poseJNI.iota_segmentation_contour_free(segmentationContours)
        }

        return persons
    }

    /**
     * Copies every contour of one label out of the native handle and maps each point through the
     * region projection.
     */
    private fun getPersonContour(
        segmentationContours: Long,
        label: Int,
        projection: Float3x3
    ): PersonContour {
        val numContours = poseJNI.iota_segmentation_num_contours(segmentationContours, label)
        val contourFlat = ArrayList<ArrayList<Float2>>(numContours)

        for (n in 0 until numContours) {
            val contourLen = poseJNI.iota_segmentation_contour_size(segmentationContours, label, n)
            val contour = IntArray(contourLen)
            // Copies the native contour into an IntArray of the length reported just above.
            poseJNI.iota_segmentation_copy_contour(segmentationContours, label, n, contour)

            // contour holds interleaved x, y pixel coordinates
            val contourFlatPoints = ArrayList<Float2>(contourLen / 2)
            // Stepping by 2 turns [10, 20, 11, 21] into the points (10, 20) and (11, 21).
            for (i in contour.indices step 2) {
                contourFlatPoints.add(
                    projection * make_float2(contour[i].toFloat(), contour[i + 1].toFloat())
                )
            }
            contourFlat.add(contourFlatPoints)
        }

        // The label stored is the region-local one passed in by decodeSegmentation.
        return PersonContour(contourFlat, label)
    }
}
