/*
 * Turns the per-region outputs of a hand landmark model into one MutableLandmarks buffer of 3D
 * points in camera coordinates, then rescales each hand to a fixed size.
 * getMutableLandmarksInCameraCoordinates drives the flow. For each region it pulls the keypoint
 * array, handedness and presence score through the small getters, copies the points into shared
 * storage, writes the object header and lifts the points with the region's projection and a depth
 * scale, mirroring x when the handedness was overridden. After all regions it bakes the camera's
 * image-to-camera transform into the points and resets the buffer transform to identity, which
 * handSizeCalculation requires before it can measure finger and palm lengths. The per-object model
 * transform in the header, when the metadata flag and storage version allow it, is corrected after
 * the mirror and after the bake.
 */
package com.rennorel.engine.analytics.pose.internal

import com.rennorel.engine.analytics.pose.models.MediaPipeHandPoseConfig
import com.rennorel.engine.analytics.pose.posecore.ChannelFormat
import com.rennorel.engine.analytics.pose.posecore.Handedness
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata.Flags.HasPerObjectHandedness
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata.Flags.HasPerObjectModelTransform
import com.rennorel.engine.analytics.pose.posecore.LandmarkObjectProperty
import com.rennorel.engine.analytics.pose.posecore.MutableLandmarks
import com.rennorel.engine.analytics.pose.posecore.NamedCoordinateSystem
import com.rennorel.engine.camera.Camera
import com.rennorel.engine.math.Float3x3
import com.rennorel.engine.math.Float4x4
import com.rennorel.engine.math.make_float3
import com.rennorel.engine.ml.Feature
import com.rennorel.engine.ml.FloatMultiArray
import kotlinx.serialization.Serializable
import kotlin.math.min
import com.rennorel.engine.analytics.pose.posecore.LandmarkDefinition
import com.rennorel.engine.analytics.pose.posecore.Landmarks
import com.rennorel.engine.analytics.pose.posecore.handedness
import com.rennorel.engine.analytics.pose.posecore.removeHandedness
import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.make_float4

/**
 * Post-processor configured with output feature names (config), a handedness confidence band, a
 * fallback handedness, landmark metadata and a target hand size. numKeypoints defaults to the
 * number of landmark definitions in the metadata, and normalizeZ divides into the depth scale used
 * when lifting points.
 */
@Serializable
class HandPoseMediaPipeProcessing(
    val config: MediaPipeHandPoseConfig,
    private val handednessThreshold: Float,
    private val preferredHandedness: Handedness,
    private val metadata: LandmarkModelMetadata,
    private val handSize: Float,
    val width: Int = 224,
    val height: Int = 224,
    private val normalizeZ: Float = 0.4F,
    val numKeypoints: Int = metadata.indexToLandmarkDefinition.keys.size,
) : PosePostProcessor {


    /**
     * Reads the first value of the presence output as the hand score stored in the object header.
     * A model without that output fails with IllegalArgumentException rather than yielding a
     * default score.
     */
    internal fun getPresenceScore(featureSet: Map<String, Feature>): Float {
        val presenceScoreFeature = featureSet[config.handPresenceOutput]
            ?: throw IllegalArgumentException(
                "Invalid model. handPresenceOutput ${config.handPresenceOutput} not present"
            )
        return presenceScoreFeature.asFloatMultiArray().data[0]
    }
    /**
     * Decides handedness from the first value of the handedness output, where scores above 0.5
     * mean right. Outside the band 0.5 ± handednessThreshold the score wins. Inside it
     * preferredHandedness is returned, and the flag is true only when that preference is known and
     * disagrees with the raw score, which tells the caller to mirror the points. Example with
     * threshold 0.2: 0.8 gives (RIGHT, false), 0.3 gives (LEFT, false), 0.6 with preferred LEFT
     * gives (LEFT, true), and 0.6 with preferred UNKNOWN gives (UNKNOWN, false).
     */
    internal fun getHandedness(featureSet: Map<String, Feature>): Pair<Handedness, Boolean> {
        // A missing handedness output throws, the same way a missing presence output does.
        val handednessFeature = featureSet[config.handednessOutput]
            ?: throw IllegalArgumentException(
                "Invalid model. handednessOutput ${config.handednessOutput} not present"
            )
        val handednessScore = handednessFeature.asFloatMultiArray().data[0]
        val handedness = when {
            // Raw guess used only to compare with the preferred handedness inside the uncertain
            // band; a score of exactly 0.5 counts as left.
            handednessScore > 0.5F -> Handedness.RIGHT
            else -> Handedness.LEFT
        }
        // The lower bound is inclusive, so with threshold 0 every score at or below 0.5 is LEFT
        // and the else branch is never reached.
        val correctedHandedness = when {
            (handednessScore > (0.5F + handednessThreshold)) -> {
                Handedness.RIGHT to false
            }

            (handednessScore <= (0.5F - handednessThreshold)) -> {
                Handedness.LEFT to false
            }

            else -> {
                val preferred = preferredHandedness
                when {
                    // Both branches return the preferred value; only the mirror flag differs.
                    preferred != handedness && preferred != Handedness.UNKNOWN -> preferredHandedness to true
                    else -> preferredHandedness to false
                }
            }
        }
        return correctedHandedness
    }

    /**
     * Looks up a keypoint output by name and returns it as a float array, rejecting a missing
     * output and any feature whose description reports a batch size other than 1.
     */
    internal fun extractKeypointMultiArray(
        keypointFeatureName: String,
        featureSet: Map<String, Feature>
    ): FloatMultiArray {
        val featureValue = featureSet[keypointFeatureName] ?:
            throw IllegalArgumentException(
                "Invalid model. ${keypointFeatureName} not present"
            )
        // Checked on the feature description before conversion, so a batched output fails here
        // before any data is read.
        require(featureValue.description.batchSize == 1) {
            "extractKeypoints supports features with batchSize==1"
        }
        return featureValue.asFloatMultiArray()
    }

    /**
     * Builds one landmark object per count in validRegionsAndFeatures, and projectionByRegion must
     * hold a matrix for every region index. Each region's points go from image coordinates through
     * the region projection into a depth-scaled homogeneous form, then through the camera's
     * image-to-camera transform, and are finally rescaled so each hand's measured size equals
     * handSize. Throws when an output is missing or batched.
     */
    override fun getMutableLandmarksInCameraCoordinates(
        validRegionsAndFeatures: List<Pair<Int, Map<String, Feature>>>,
        camera: Camera,
        projectionByRegion: List<Float3x3>
    ): MutableLandmarks {
        // The first value of each pair is summed to size the buffer; for example, regions with
        // counts 1, 1 and 1 give three objects.
        val numObjects = validRegionsAndFeatures.sumOf { (numFaces, _) -> numFaces }
        // Starts with an identity transform, so the mirror step below uses the plain x flip and
        // the camera transform later becomes the buffer transform before being baked into the
        // points.
        val landmarks = MutableLandmarks(
            numObjects,
            numKeypoints,
            ChannelFormat.LOCATION3D,
            metadata,
            Float4x4.identity,
        )
        // Running object slot; it advances by one per region, after that region's header and
        // points are written.
        var objectIndex = 0
        // mapIndexed is used only for its side effects. The regionIdx it supplies selects the
        // projection matrix and is stored in the header.
        validRegionsAndFeatures.mapIndexed { regionIdx, (numFaces, prediction) ->
            val keypoints = extractKeypointMultiArray(
                config.handPose3dImageCoordinatesOutput,
                prediction
            )

            // The first array dimension is the batch, so only a single hand per output array is
            // handled.
            require(keypoints.shape[0] == 1) {
                "Batch mode not (yet) supported for 3d hand/face pose processing!"
            }

            // invertedX is true only when getHandedness overrode the raw score with a differing
            // known preference.
            val (handedness, invertedX) = getHandedness(prediction)
            val score = getPresenceScore(prediction)

            // The keypoint values are copied flat from this object's first landmark, so the model
            // output must already be consecutive x, y, z triples in landmark order.
            keypoints.data.copyInto(
                landmarks.storage,
                landmarks.landmarkOffset + landmarks.landmarkObjectStride * objectIndex + landmarks.landmarkStride * 0,
            )
            // object header: handedness, score, label and region of interest
            val headerIndex = landmarks.objectHeaderOffset + landmarks.objectHeaderStride * objectIndex
            // Handedness is stored as its enum ordinal in float form; handSizeCalculation reads
            // this slot back and indexes Handedness.entries with it.
            landmarks.storage[headerIndex + LandmarkObjectProperty.Handedness.offset] = handedness.ordinal.toFloat()
            landmarks.storage[headerIndex + LandmarkObjectProperty.Score.offset] = score
            // The label is the object's slot number, and the region index records which entry of
            // validRegionsAndFeatures produced the object.
            landmarks.storage[headerIndex + LandmarkObjectProperty.Label.offset] = objectIndex.toFloat()
            landmarks.storage[headerIndex + LandmarkObjectProperty.RegionOfInterestIndex.offset] = regionIdx.toFloat()

            // add Z values
            val matrix = projectionByRegion[regionIdx]
            // The depth scale is the length of the projection's first column divided by the
            // intrinsics entry at [0, 0] times normalizeZ. Example: a column length of 2, an entry
            // of 500 and normalizeZ 0.4 give 2 / 200 = 0.01.
            val depth = matrix.columns(0).length() / (camera.intrinsicsMatrix[0, 0] * normalizeZ)
            // The range spans numFaces objects from the current slot, capped at numObjects so it
            // never runs past the objects the buffer was built for.
            val regionStart =
                landmarks.landmarkOffset + landmarks.landmarkObjectStride * objectIndex + landmarks.landmarkStride * 0
            val regionEnd = landmarks.landmarkOffset +
                landmarks.landmarkObjectStride * min(objectIndex + numFaces, landmarks.numObjects) +
                landmarks.landmarkStride * 0
            // Walks the landmarks in steps of channelFormat.size, and indices i through i + 2 are
            // touched, so each step must cover x, y and z.
            for (i in regionStart until regionEnd step landmarks.channelFormat.size) {
                val storage = landmarks.storage
                // The scale comes from the model's relative z before it is overwritten; with depth
                // 0.01, a z of 10 gives 1.1 and a z of 0 gives 1.
                val scaleFactor = storage[i + 2] * depth + 1.0F
                // Setting z to 1 makes (x, y, 1) a homogeneous image point so the 3x3 projection
                // can act on it in place.
                storage[i + 2] = 1.0F
                // projects the homogeneous image point in place
                matrix.times(storage, i)
                // Multiplying x and y by the scale and storing the scale as z yields (s·x', s·y',
                // s), so x/z and y/z still equal the projected image point while z carries the
                // depth scale.
                storage[i + 0] *= scaleFactor
                storage[i + 1] *= scaleFactor
                storage[i + 2] = scaleFactor
            }
            // Mirrors only this object's points, and only when getHandedness overrode a differing
            // raw score.
            if (invertedX) {
                // invert
                var transform = Float3x3.diag(-1f, 1f, 1f).to4x4()
                // When a buffer transform is present, the flip is conjugated by it so that it acts
                // in the frame the transform maps to; with the identity set at construction the
                // plain flip is used.
                if(landmarks.transform != Float4x4.identity) {
                    transform = landmarks.transform.inverse() * transform * landmarks.transform
                }
                // Unlike the projection range, this covers only the current object.
                val objectStart =
                    landmarks.landmarkOffset + landmarks.landmarkObjectStride * objectIndex + landmarks.landmarkStride * 0
                val objectEnd = landmarks.landmarkOffset +
                    landmarks.landmarkObjectStride * min(objectIndex + 1, landmarks.numObjects) +
                    landmarks.landmarkStride * 0
                for (i in objectStart until objectEnd step landmarks.channelFormat.size) {
                    val storage = landmarks.storage
                    val m = transform.m
                    val x = storage[i + 0]
                    val y = storage[i + 1]
                    val z = storage[i + 2]
                    // Reads the matrix in column-major order: m[3], m[7], m[11] and m[15] form the
                    // bottom row, and each coordinate is divided by the resulting w. For the plain
                    // x flip w is 1 and only x changes sign, so (3, 4, 1.1) becomes (-3, 4, 1.1).
                    val w = m[3] * x + m[7] * y + m[11] * z + m[15]
                    storage[i + 0] = (m[0] * x + m[4] * y + m[8] * z + m[12]) / w
                    storage[i + 1] = (m[1] * x + m[5] * y + m[9] * z + m[13]) / w
                    storage[i + 2] = (m[2] * x + m[6] * y + m[10] * z + m[14]) / w
                }
                // parametric transform must also be inverted
                val updatedTransform = transform.inverse()
                // The header's model transform is touched only when the metadata says objects
                // carry one.
                if ((landmarks.metadata.flags and HasPerObjectModelTransform) == HasPerObjectModelTransform) {
                    val key = LandmarkObjectProperty.ModelTransform
                    val transformData: FloatArray =
                        if (landmarks.versionNumber !in key.fromVersion..key.toVersion) {
                            when (key) {
                                LandmarkObjectProperty.ModelTransform -> Float4x4.identity.m
                                else -> FloatArray(key.size) { 0.0F }
                            }
                        } else {
                            val start = headerIndex + key.offset
                            // sliceArray copies key.size floats from the property offset into a
                            // new array, so building parametricTransform does not alias storage.
                            landmarks.storage.sliceArray(start until start + key.size)
                        }
                    val parametricTransform = Float4x4(transformData)

                    // The stored transform is right-multiplied by the inverse of the change just
                    // applied to the points. For the plain x flip that inverse is the flip itself,
                    // since applying it twice gives identity.
                    val newTransform = parametricTransform * updatedTransform
                    val rawArray = newTransform.m
                    // Written back element by element into the same header slots the transform was
                    // read from.
                    if (landmarks.versionNumber in key.fromVersion..key.toVersion) for (j in rawArray.indices) {
                        landmarks.storage[headerIndex + key.offset + j] = rawArray[j]
                    }
                }
            }

            objectIndex++
        }
        // Prepending the camera's image-to-camera transform makes it the buffer transform; with
        // the identity start this equals the camera transform alone.
        landmarks.transform = camera.imageToCameraTransform * landmarks.transform
        // Only the CAMERA coordinate-system flag is added; the other metadata fields and flags
        // carry over through copy.
        landmarks.metadata = landmarks.metadata.copy(
            flags = LandmarkModelMetadata.Flags.setFlag(landmarks.metadata.flags, NamedCoordinateSystem.CAMERA)
        )
        // Bakes the buffer transform into every point of every object and resets it to identity.
        // This must run before the size step, because handSizeCalculation rejects landmarks whose
        // transform is not identity.
        if (landmarks.transform != Float4x4.IDENTITY) {
            val transform = landmarks.transform
            val start = landmarks.landmarkOffset + landmarks.landmarkObjectStride * 0 + landmarks.landmarkStride * 0
            // End is the start of the slot after the last object, so all numObjects objects are
            // covered in one pass.
            val end = landmarks.landmarkOffset + landmarks.landmarkObjectStride * landmarks.numObjects +
                landmarks.landmarkStride * 0
            for (i in start until end step landmarks.channelFormat.size) {
                val storage = landmarks.storage
                val m = transform.m
                val x = storage[i + 0]
                val y = storage[i + 1]
                val z = storage[i + 2]
                // This is the same column-major product and w divide as the mirror step; with an
                // affine transform w stays 1, otherwise the divide applies the projective part.
                val w = m[3] * x + m[7] * y + m[11] * z + m[15]
                storage[i + 0] = (m[0] * x + m[4] * y + m[8] * z + m[12]) / w
                storage[i + 1] = (m[1] * x + m[5] * y + m[9] * z + m[13]) / w
                storage[i + 2] = (m[2] * x + m[6] * y + m[10] * z + m[14]) / w
            }
            // Cleared because the transform's effect now lives in the point values, which is also
            // the state handSizeCalculation requires.
            landmarks.transform = Float4x4.identity

            // Each object's model transform gets the same correction as after the mirror, with the
            // inverse of the baked transform on the right.
            val updatedTransform = transform.inverse()
            for (obj in 0 until landmarks.numObjects) {
                // The flag test does not depend on obj, so either every object's header transform
                // is updated or none is.
                if ((landmarks.metadata.flags and HasPerObjectModelTransform) == HasPerObjectModelTransform) {
                    val key = LandmarkObjectProperty.ModelTransform
                    val headerIndex = landmarks.objectHeaderOffset + landmarks.objectHeaderStride * obj
                    val transformData: FloatArray =
                        if (landmarks.versionNumber !in key.fromVersion..key.toVersion) {
                            when (key) {
                                LandmarkObjectProperty.ModelTransform -> Float4x4.identity.m
                                else -> FloatArray(key.size) { 0.0F }
                            }
                        } else {
                            val propertyStart = headerIndex + key.offset
                            landmarks.storage.sliceArray(propertyStart until propertyStart + key.size)
                        }
                    val parametricTransform = Float4x4(transformData)

                    val newTransform = parametricTransform * updatedTransform
                    val rawArray = newTransform.m
                    if (landmarks.versionNumber in key.fromVersion..key.toVersion) for (j in rawArray.indices) {
                        landmarks.storage[headerIndex + key.offset + j] = rawArray[j]
                    }
                }
            }
        }
        // Normalizes each hand separately. When handSizeCalculation returns null because a needed
        // landmark is not defined in the metadata, that object is left unscaled.
        for (objectIndex in 0 until landmarks.numObjects) {
            // normalize hand to handSize
            handSizeCalculation(landmarks, objectIndex)?.let { size ->
                val scale = handSize / size
                // Scale example: handSize 0.18 and a measured size 0.09 give 2, doubling every
                // coordinate. Scaling is about the camera origin, so the hand's distance from the
                // camera grows by the same factor as its extent.
                val start =
                    landmarks.landmarkOffset + landmarks.landmarkObjectStride * objectIndex + landmarks.landmarkStride * 0
                val end = landmarks.landmarkOffset +
                    landmarks.landmarkObjectStride * min(objectIndex + 1, landmarks.numObjects) +
                    landmarks.landmarkStride * 0
                val indices = start until end step landmarks.channelFormat.size
                // Guards that the last landmark's z channel at i + 2 lies inside storage before
                // any value is changed.
                require(indices.last + 2 < landmarks.storage.size) {
                    "Invalid channel format ${landmarks.channelFormat} for storage size ${landmarks.storage.size}"
                }
                // All three coordinates of a landmark get the same factor, which keeps the hand's
                // shape and only changes its size and distance.
                for (i in indices) {
                    val scaledPt = make_float3(
                        landmarks.storage[i + 0] * scale,
                        landmarks.storage[i + 1] * scale,
                        landmarks.storage[i + 2] * scale,
                    )
                    landmarks.storage[i + 0] = scaledPt.x
                    landmarks.storage[i + 1] = scaledPt.y
                    landmarks.storage[i + 2] = scaledPt.z
                }
            }
        }
        // Returned with an identity transform, the CAMERA flag set, and points in camera
        // coordinates scaled to handSize wherever a size could be measured.
        return landmarks
    }
    /**
     * Nothing to release; the class holds only configuration values.
     */
    override fun dispose() {}
}

// Mirrors the z axis around the plane at the given depth.
fun invertHandDepthTransformation(depth: Float): Float4x4 =
    Float4x4.identity.translate(0f,0f,depth) * Float4x4.diag(make_float4(1f, 1f, -1f, 1f)) *
        Float4x4.identity.translate(0f,0f,-depth)

/**
 * Estimates a hand's size from one object's points. It needs the wrist, the base, middle, upper
 * and tip joints of four fingers, and the thumb's base, upper and tip, and returns null as soon as
 * any of these has no index in the metadata. Each finger gives a length along its joints and a
 * wrist-to-base distance. Ten estimates are formed by dividing these by fixed per-finger divisors,
 * and the two largest are averaged and multiplied by 1.05. The buffer transform must already be
 * identity.
 */
fun handSizeCalculation(landmarks: Landmarks, objectIdx: Int): Float?
{
    // landmarks are expected to already have their transformation applied.
    require(landmarks.transform == Float4x4.identity) { "the transformation of this Landmarks object must be applied" }

    // Flag 0x20: the object header carries the handedness of each object.
    var lmDef: LandmarkDefinition = LandmarkDefinition.UnknownWrist
    // With per-object handedness, the wrist definition is passed through removeHandedness when the
    // stored handedness is UNKNOWN or equals handedness(lmDef). Otherwise, and whenever the flag
    // is missing, the lookup key stays UnknownWrist.
    if ((landmarks.metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness)
    {
        // The stored float is turned back into an index into Handedness.entries, so a value
        // outside the enum's ordinal range throws.
        val h = Handedness.entries[ LandmarkObjectProperty.Handedness.fromFloat(
            landmarks.storage[landmarks.objectHeaderOffset + landmarks.objectHeaderStride * objectIdx +
                LandmarkObjectProperty.Handedness.offset] ).toInt() ]
        if (h == Handedness.UNKNOWN || h == handedness(lmDef) ) {
            lmDef = removeHandedness(lmDef)
        }
    }

    // The landmark's position is its index times landmarkStride past the object's first landmark;
    // the require throws if fewer than three channels are stored.
    var wrist: Float3? = landmarks.metadata.landmarkDefinitionToIndex[lmDef]?.let { index ->
        require(landmarks.channelFormat.size >= 3)
        val i = landmarks.landmarkOffset + landmarks.landmarkObjectStride * objectIdx + index * landmarks.landmarkStride
        make_float3(landmarks.storage[i], landmarks.storage[i + 1], landmarks.storage[i + 2])
    }
    // A missing wrist ends the measurement, since every palm distance is taken from it.
    if (wrist == null) { return null }

    // Each later joint repeats the same handedness resolution and lookup, each with its own early
    // null return.
    lmDef = LandmarkDefinition.UnknownLittleFingerBaseKnuckle
    if ((landmarks.metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness)
    {
        val h = Handedness.entries[ LandmarkObjectProperty.Handedness.fromFloat(
            landmarks.storage[landmarks.objectHeaderOffset + landmarks.objectHeaderStride * objectIdx +
                LandmarkObjectProperty.Handedness.offset] ).toInt() ]
        if (h == Handedness.UNKNOWN || h == handedness(lmDef) ) {
            lmDef = removeHandedness(lmDef)
        }
    }

    var littleBase: Float3? = landmarks.metadata.landmarkDefinitionToIndex[lmDef]?.let { index ->
        require(landmarks.channelFormat.size >= 3)
        val i = landmarks.landmarkOffset + landmarks.landmarkObjectStride * objectIdx + index * landmarks.landmarkStride
        make_float3(landmarks.storage[i], landmarks.storage[i + 1], landmarks.storage[i + 2])
    }
    if (littleBase == null) { return null }

    lmDef = LandmarkDefinition.UnknownLittleFingerMiddleKnuckle
    if ((landmarks.metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness)
    {
        val h = Handedness.entries[ LandmarkObjectProperty.Handedness.fromFloat(
            landmarks.storage[landmarks.objectHeaderOffset + landmarks.objectHeaderStride * objectIdx +
                LandmarkObjectProperty.Handedness.offset] ).toInt() ]
        if (h == Handedness.UNKNOWN || h == handedness(lmDef) ) {
            lmDef = removeHandedness(lmDef)
        }
    }

    var littleMiddle: Float3? = landmarks.metadata.landmarkDefinitionToIndex[lmDef]?.let { index ->
        require(landmarks.channelFormat.size >= 3)
        val i = landmarks.landmarkOffset + landmarks.landmarkObjectStride * objectIdx + index * landmarks.landmarkStride
        make_float3(landmarks.storage[i], landmarks.storage[i + 1], landmarks.storage[i + 2])
    }
    if (littleMiddle == null) { return null }

    lmDef = LandmarkDefinition.UnknownLittleFingerUpperKnuckle
    if ((landmarks.metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness)
    {
        val h = Handedness.entries[ LandmarkObjectProperty.Handedness.fromFloat(
            landmarks.storage[landmarks.objectHeaderOffset + landmarks.objectHeaderStride * objectIdx +
                LandmarkObjectProperty.Handedness.offset] ).toInt() ]
        if (h == Handedness.UNKNOWN || h == handedness(lmDef) ) {
            lmDef = removeHandedness(lmDef)
        }
    }

    var littleUpper: Float3? = landmarks.metadata.landmarkDefinitionToIndex[lmDef]?.let { index ->
        require(landmarks.channelFormat.size >= 3)
        val i = landmarks.landmarkOffset + landmarks.landmarkObjectStride * objectIdx + index * landmarks.landmarkStride
        make_float3(landmarks.storage[i], landmarks.storage[i + 1], landmarks.storage[i + 2])
    }
    if (littleUpper == null) { return null }

    lmDef = LandmarkDefinition.UnknownLittleFingerTip
    if ((landmarks.metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness)
    {
        val h = Handedness.entries[ LandmarkObjectProperty.Handedness.fromFloat(
            landmarks.storage[landmarks.objectHeaderOffset + landmarks.objectHeaderStride * objectIdx +
                LandmarkObjectProperty.Handedness.offset] ).toInt() ]
        if (h == Handedness.UNKNOWN || h == handedness(lmDef) ) {
            lmDef = removeHandedness(lmDef)
        }
    }

    var littleTip: Float3? = landmarks.metadata.landmarkDefinitionToIndex[lmDef]?.let { index ->
        require(landmarks.channelFormat.size >= 3)
        val i = landmarks.landmarkOffset + landmarks.landmarkObjectStride * objectIdx + index * landmarks.landmarkStride
        make_float3(landmarks.storage[i], landmarks.storage[i + 1], landmarks.storage[i + 2])
    }
    if (littleTip == null) { return null }

    // For the little finger, the palm distance is straight from wrist to base and the length is
    // the sum of three joint-to-joint segments, so bending the finger does not change the measured
    // length.
    val littlePalmDist = wrist.distance(littleBase)
    val littleLen = littleBase.distance(littleMiddle)+littleMiddle.distance(littleUpper)+littleUpper.distance(littleTip)


    // Ring finger joints are resolved and read the same way as the little finger's.
    lmDef = LandmarkDefinition.UnknownRingFingerBaseKnuckle
    if ((landmarks.metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness)
    {
        val h = Handedness.entries[ LandmarkObjectProperty.Handedness.fromFloat(
            landmarks.storage[landmarks.objectHeaderOffset + landmarks.objectHeaderStride * objectIdx +
                LandmarkObjectProperty.Handedness.offset] ).toInt() ]
        if (h == Handedness.UNKNOWN || h == handedness(lmDef) ) {
            lmDef = removeHandedness(lmDef)
        }
    }

    var ringBase: Float3? = landmarks.metadata.landmarkDefinitionToIndex[lmDef]?.let { index ->
        require(landmarks.channelFormat.size >= 3)
        val i = landmarks.landmarkOffset + landmarks.landmarkObjectStride * objectIdx + index * landmarks.landmarkStride
        make_float3(landmarks.storage[i], landmarks.storage[i + 1], landmarks.storage[i + 2])
    }
    if (ringBase == null) { return null }

    lmDef = LandmarkDefinition.UnknownRingFingerMiddleKnuckle
    if ((landmarks.metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness)
    {
        val h = Handedness.entries[ LandmarkObjectProperty.Handedness.fromFloat(
            landmarks.storage[landmarks.objectHeaderOffset + landmarks.objectHeaderStride * objectIdx +
                LandmarkObjectProperty.Handedness.offset] ).toInt() ]
        if (h == Handedness.UNKNOWN || h == handedness(lmDef) ) {
            lmDef = removeHandedness(lmDef)
        }
    }

    var ringMiddle: Float3? = landmarks.metadata.landmarkDefinitionToIndex[lmDef]?.let { index ->
        require(landmarks.channelFormat.size >= 3)
        val i = landmarks.landmarkOffset + landmarks.landmarkObjectStride * objectIdx + index * landmarks.landmarkStride
        make_float3(landmarks.storage[i], landmarks.storage[i + 1], landmarks.storage[i + 2])
    }
    if (ringMiddle == null) { return null }

    lmDef = LandmarkDefinition.UnknownRingFingerUpperKnuckle
    if ((landmarks.metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness)
    {
        val h = Handedness.entries[ LandmarkObjectProperty.Handedness.fromFloat(
            landmarks.storage[landmarks.objectHeaderOffset + landmarks.objectHeaderStride * objectIdx +
                LandmarkObjectProperty.Handedness.offset] ).toInt() ]
        if (h == Handedness.UNKNOWN || h == handedness(lmDef) ) {
            lmDef = removeHandedness(lmDef)
        }
    }

    var ringUpper: Float3? = landmarks.metadata.landmarkDefinitionToIndex[lmDef]?.let { index ->
        require(landmarks.channelFormat.size >= 3)
        val i = landmarks.landmarkOffset + landmarks.landmarkObjectStride * objectIdx + index * landmarks.landmarkStride
        make_float3(landmarks.storage[i], landmarks.storage[i + 1], landmarks.storage[i + 2])
    }
    if (ringUpper == null) { return null }

    lmDef = LandmarkDefinition.UnknownRingFingerTip
    if ((landmarks.metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness)
    {
        val h = Handedness.entries[ LandmarkObjectProperty.Handedness.fromFloat(
            landmarks.storage[landmarks.objectHeaderOffset + landmarks.objectHeaderStride * objectIdx +
                LandmarkObjectProperty.Handedness.offset] ).toInt() ]
        if (h == Handedness.UNKNOWN || h == handedness(lmDef) ) {
            lmDef = removeHandedness(lmDef)
        }
    }

    var ringTip: Float3? = landmarks.metadata.landmarkDefinitionToIndex[lmDef]?.let { index ->
        require(landmarks.channelFormat.size >= 3)
        val i = landmarks.landmarkOffset + landmarks.landmarkObjectStride * objectIdx + index * landmarks.landmarkStride
        make_float3(landmarks.storage[i], landmarks.storage[i + 1], landmarks.storage[i + 2])
    }
    if (ringTip == null) { return null }

    // Same two measures for the ring finger: wrist to base, and base through the middle and upper
    // joints to the tip.
    val ringPalmDist = wrist.distance(ringBase)
    val ringLen = ringBase.distance(ringMiddle)+ringMiddle.distance(ringUpper)+ringUpper.distance(ringTip)


    // Middle finger joints follow the same pattern; any missing one returns null before a size is
    // produced.
    lmDef = LandmarkDefinition.UnknownMiddleFingerBaseKnuckle
    if ((landmarks.metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness)
    {
        val h = Handedness.entries[ LandmarkObjectProperty.Handedness.fromFloat(
            landmarks.storage[landmarks.objectHeaderOffset + landmarks.objectHeaderStride * objectIdx +
                LandmarkObjectProperty.Handedness.offset] ).toInt() ]
        if (h == Handedness.UNKNOWN || h == handedness(lmDef) ) {
            lmDef = removeHandedness(lmDef)
        }
    }

    var midBase: Float3? = landmarks.metadata.landmarkDefinitionToIndex[lmDef]?.let { index ->
        require(landmarks.channelFormat.size >= 3)
        val i = landmarks.landmarkOffset + landmarks.landmarkObjectStride * objectIdx + index * landmarks.landmarkStride
        make_float3(landmarks.storage[i], landmarks.storage[i + 1], landmarks.storage[i + 2])
    }
    if (midBase == null) { return null }

    lmDef = LandmarkDefinition.UnknownMiddleFingerMiddleKnuckle
    if ((landmarks.metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness)
    {
        val h = Handedness.entries[ LandmarkObjectProperty.Handedness.fromFloat(
            landmarks.storage[landmarks.objectHeaderOffset + landmarks.objectHeaderStride * objectIdx +
                LandmarkObjectProperty.Handedness.offset] ).toInt() ]
        if (h == Handedness.UNKNOWN || h == handedness(lmDef) ) {
            lmDef = removeHandedness(lmDef)
        }
    }

    var midMiddle: Float3? = landmarks.metadata.landmarkDefinitionToIndex[lmDef]?.let { index ->
        require(landmarks.channelFormat.size >= 3)
        val i = landmarks.landmarkOffset + landmarks.landmarkObjectStride * objectIdx + index * landmarks.landmarkStride
        make_float3(landmarks.storage[i], landmarks.storage[i + 1], landmarks.storage[i + 2])
    }
    if (midMiddle == null) { return null }

    lmDef = LandmarkDefinition.UnknownMiddleFingerUpperKnuckle
    if ((landmarks.metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness)
    {
        val h = Handedness.entries[ LandmarkObjectProperty.Handedness.fromFloat(
            landmarks.storage[landmarks.objectHeaderOffset + landmarks.objectHeaderStride * objectIdx +
                LandmarkObjectProperty.Handedness.offset] ).toInt() ]
        if (h == Handedness.UNKNOWN || h == handedness(lmDef) ) {
            lmDef = removeHandedness(lmDef)
        }
    }

    var midUpper: Float3? = landmarks.metadata.landmarkDefinitionToIndex[lmDef]?.let { index ->
        require(landmarks.channelFormat.size >= 3)
        val i = landmarks.landmarkOffset + landmarks.landmarkObjectStride * objectIdx + index * landmarks.landmarkStride
        make_float3(landmarks.storage[i], landmarks.storage[i + 1], landmarks.storage[i + 2])
    }
    if (midUpper == null) { return null }

    lmDef = LandmarkDefinition.UnknownMiddleFingerTip
    if ((landmarks.metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness)
    {
        val h = Handedness.entries[ LandmarkObjectProperty.Handedness.fromFloat(
            landmarks.storage[landmarks.objectHeaderOffset + landmarks.objectHeaderStride * objectIdx +
                LandmarkObjectProperty.Handedness.offset] ).toInt() ]
        if (h == Handedness.UNKNOWN || h == handedness(lmDef) ) {
            lmDef = removeHandedness(lmDef)
        }
    }

    var midTip: Float3? = landmarks.metadata.landmarkDefinitionToIndex[lmDef]?.let { index ->
        require(landmarks.channelFormat.size >= 3)
        val i = landmarks.landmarkOffset + landmarks.landmarkObjectStride * objectIdx + index * landmarks.landmarkStride
        make_float3(landmarks.storage[i], landmarks.storage[i + 1], landmarks.storage[i + 2])
    }
    if (midTip == null) { return null }

    // Middle finger palm distance and three-segment length.
    val midPalmDist = wrist.distance(midBase)
    val midLen = midBase.distance(midMiddle)+midMiddle.distance(midUpper)+midUpper.distance(midTip)


    // Index finger joints, with the same lookup and early return.
    lmDef = LandmarkDefinition.UnknownIndexFingerBaseKnuckle
    if ((landmarks.metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness)
    {
        val h = Handedness.entries[ LandmarkObjectProperty.Handedness.fromFloat(
            landmarks.storage[landmarks.objectHeaderOffset + landmarks.objectHeaderStride * objectIdx +
                LandmarkObjectProperty.Handedness.offset] ).toInt() ]
        if (h == Handedness.UNKNOWN || h == handedness(lmDef) ) {
            lmDef = removeHandedness(lmDef)
        }
    }

    var indexBase: Float3? = landmarks.metadata.landmarkDefinitionToIndex[lmDef]?.let { index ->
        require(landmarks.channelFormat.size >= 3)
        val i = landmarks.landmarkOffset + landmarks.landmarkObjectStride * objectIdx + index * landmarks.landmarkStride
        make_float3(landmarks.storage[i], landmarks.storage[i + 1], landmarks.storage[i + 2])
    }
    if (indexBase == null) { return null }

    lmDef = LandmarkDefinition.UnknownIndexFingerMiddleKnuckle
    if ((landmarks.metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness)
    {
        val h = Handedness.entries[ LandmarkObjectProperty.Handedness.fromFloat(
            landmarks.storage[landmarks.objectHeaderOffset + landmarks.objectHeaderStride * objectIdx +
                LandmarkObjectProperty.Handedness.offset] ).toInt() ]
        if (h == Handedness.UNKNOWN || h == handedness(lmDef) ) {
            lmDef = removeHandedness(lmDef)
        }
    }

    var indexMiddle: Float3? = landmarks.metadata.landmarkDefinitionToIndex[lmDef]?.let { index ->
        require(landmarks.channelFormat.size >= 3)
        val i = landmarks.landmarkOffset + landmarks.landmarkObjectStride * objectIdx + index * landmarks.landmarkStride
        make_float3(landmarks.storage[i], landmarks.storage[i + 1], landmarks.storage[i + 2])
    }
    if (indexMiddle == null) { return null }

    lmDef = LandmarkDefinition.UnknownIndexFingerUpperKnuckle
    if ((landmarks.metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness)
    {
        val h = Handedness.entries[ LandmarkObjectProperty.Handedness.fromFloat(
            landmarks.storage[landmarks.objectHeaderOffset + landmarks.objectHeaderStride * objectIdx +
                LandmarkObjectProperty.Handedness.offset] ).toInt() ]
        if (h == Handedness.UNKNOWN || h == handedness(lmDef) ) {
            lmDef = removeHandedness(lmDef)
        }
    }

    var indexUpper: Float3? = landmarks.metadata.landmarkDefinitionToIndex[lmDef]?.let { index ->
        require(landmarks.channelFormat.size >= 3)
        val i = landmarks.landmarkOffset + landmarks.landmarkObjectStride * objectIdx + index * landmarks.landmarkStride
        make_float3(landmarks.storage[i], landmarks.storage[i + 1], landmarks.storage[i + 2])
    }
    if (indexUpper == null) { return null }

    lmDef = LandmarkDefinition.UnknownIndexFingerTip
    if ((landmarks.metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness)
    {
        val h = Handedness.entries[ LandmarkObjectProperty.Handedness.fromFloat(
            landmarks.storage[landmarks.objectHeaderOffset + landmarks.objectHeaderStride * objectIdx +
                LandmarkObjectProperty.Handedness.offset] ).toInt() ]
        if (h == Handedness.UNKNOWN || h == handedness(lmDef) ) {
            lmDef = removeHandedness(lmDef)
        }
    }

    var indexTip: Float3? = landmarks.metadata.landmarkDefinitionToIndex[lmDef]?.let { index ->
        require(landmarks.channelFormat.size >= 3)
        val i = landmarks.landmarkOffset + landmarks.landmarkObjectStride * objectIdx + index * landmarks.landmarkStride
        make_float3(landmarks.storage[i], landmarks.storage[i + 1], landmarks.storage[i + 2])
    }
    if (indexTip == null) { return null }

    // Index finger palm distance and three-segment length.
    val indexPalmDist = wrist.distance(indexBase)
    val indexLen = indexBase.distance(indexMiddle)+indexMiddle.distance(indexUpper)+indexUpper.distance(indexTip)


    // The thumb uses only the base, upper knuckle and tip; there is no middle knuckle lookup.
    lmDef = LandmarkDefinition.UnknownThumbBaseKnuckle
    if ((landmarks.metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness)
    {
        val h = Handedness.entries[ LandmarkObjectProperty.Handedness.fromFloat(
            landmarks.storage[landmarks.objectHeaderOffset + landmarks.objectHeaderStride * objectIdx +
                LandmarkObjectProperty.Handedness.offset] ).toInt() ]
        if (h == Handedness.UNKNOWN || h == handedness(lmDef) ) {
            lmDef = removeHandedness(lmDef)
        }
    }

    var thumbBase: Float3? = landmarks.metadata.landmarkDefinitionToIndex[lmDef]?.let { index ->
        require(landmarks.channelFormat.size >= 3)
        val i = landmarks.landmarkOffset + landmarks.landmarkObjectStride * objectIdx + index * landmarks.landmarkStride
        make_float3(landmarks.storage[i], landmarks.storage[i + 1], landmarks.storage[i + 2])
    }
    if (thumbBase == null) { return null }

    lmDef = LandmarkDefinition.UnknownThumbUpperKnuckle
    if ((landmarks.metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness)
    {
        val h = Handedness.entries[ LandmarkObjectProperty.Handedness.fromFloat(
            landmarks.storage[landmarks.objectHeaderOffset + landmarks.objectHeaderStride * objectIdx +
                LandmarkObjectProperty.Handedness.offset] ).toInt() ]
        if (h == Handedness.UNKNOWN || h == handedness(lmDef) ) {
            lmDef = removeHandedness(lmDef)
        }
    }

    var thumbUpper: Float3? = landmarks.metadata.landmarkDefinitionToIndex[lmDef]?.let { index ->
        require(landmarks.channelFormat.size >= 3)
        val i = landmarks.landmarkOffset + landmarks.landmarkObjectStride * objectIdx + index * landmarks.landmarkStride
        make_float3(landmarks.storage[i], landmarks.storage[i + 1], landmarks.storage[i + 2])
    }
    if (thumbUpper == null) { return null }

    lmDef = LandmarkDefinition.UnknownThumbTip
    if ((landmarks.metadata.flags and HasPerObjectHandedness) == HasPerObjectHandedness)
    {
        val h = Handedness.entries[ LandmarkObjectProperty.Handedness.fromFloat(
            landmarks.storage[landmarks.objectHeaderOffset + landmarks.objectHeaderStride * objectIdx +
                LandmarkObjectProperty.Handedness.offset] ).toInt() ]
        if (h == Handedness.UNKNOWN || h == handedness(lmDef) ) {
            lmDef = removeHandedness(lmDef)
        }
    }

    var thumbTip: Float3? = landmarks.metadata.landmarkDefinitionToIndex[lmDef]?.let { index ->
        require(landmarks.channelFormat.size >= 3)
        val i = landmarks.landmarkOffset + landmarks.landmarkObjectStride * objectIdx + index * landmarks.landmarkStride
        make_float3(landmarks.storage[i], landmarks.storage[i + 1], landmarks.storage[i + 2])
    }
    if (thumbTip == null) { return null }

    val thumbPalmDist = wrist.distance(thumbBase)
    // The thumb length has two segments, base to upper and upper to tip.
    val thumbLen = thumbBase.distance(thumbUpper)+thumbUpper.distance(thumbTip)


    // Five estimates from finger lengths alone, each divided by a fixed per-finger divisor.
    val fingersLen = listOf(
        thumbLen/0.3705f,
        indexLen/0.3870f,
        midLen/0.4305f,
        ringLen/0.4040f,
        littleLen/0.3285f
    )

    // Five more estimates come from palm distance plus finger length. All ten are sorted and the
    // two largest averaged, so the smallest estimates do not affect the result. Example: if the
    // two largest are 0.09 and 0.10, the result is 0.095 × 1.05 = 0.09975.
    val fingersDepDist = listOf(
        (thumbPalmDist+thumbLen)/0.703f,
        (indexPalmDist+indexLen)/0.9475f,
        (midPalmDist+midLen)/0.9950f,
        (ringPalmDist+ringLen)/0.9430f,
        (littlePalmDist+littleLen)/0.8145f
    )

    // average of the two largest size estimates
    return (fingersLen + fingersDepDist).sorted().takeLast(2).average().toFloat() * 1.05f
}
