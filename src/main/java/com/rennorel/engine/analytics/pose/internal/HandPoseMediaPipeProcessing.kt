package com.rennorel.engine.analytics.pose.internal

import com.rennorel.engine.analytics.pose.models.MediaPipeHandPoseConfig
import com.rennorel.engine.analytics.pose.posecore.ChannelFormat
import com.rennorel.engine.analytics.pose.posecore.Handedness
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata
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


    internal fun getPresenceScore(featureSet: Map<String, Feature>): Float {
        val presenceScoreFeature = featureSet[config.handPresenceOutput]
            ?: throw IllegalArgumentException(
                "Invalid model. handPresenceOutput ${config.handPresenceOutput} not present"
            )
        // Only the first element is read; the batch size is 1.
        return presenceScoreFeature.asFloatMultiArray().data[0]
    }
    internal fun getHandedness(featureSet: Map<String, Feature>): Pair<Handedness, Boolean> {
        val handednessFeature = featureSet[config.handednessOutput]
            ?: throw IllegalArgumentException(
                "Invalid model. handednessOutput ${config.handednessOutput} not present"
            )
        val handednessScore = handednessFeature.asFloatMultiArray().data[0]
        val handedness = when {
            handednessScore > 0.5F -> Handedness.RIGHT
            else -> Handedness.LEFT
        }
        // Outside the band of handednessThreshold around 0.5 the score decides and nothing is
        // mirrored. Inside it, preferredHandedness is returned, even UNKNOWN. The flag is true
        // only when a known preference disagrees with the raw guess. For example, threshold 0.2,
        // score 0.6 and preferred LEFT give (LEFT, true).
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
                    preferred != handedness && preferred != Handedness.UNKNOWN -> preferredHandedness to true
                    else -> preferredHandedness to false
                }
            }
        }
        return correctedHandedness
    }

    internal fun extractKeypointMultiArray(
        keypointFeatureName: String,
        featureSet: Map<String, Feature>
    ): FloatMultiArray {
        val featureValue = featureSet[keypointFeatureName] ?:
            throw IllegalArgumentException(
                "Invalid model. ${keypointFeatureName} not present"
            )
        require(featureValue.description.batchSize == 1) {
            "extractKeypoints supports features with batchSize==1"
        }
        return featureValue.asFloatMultiArray()
    }

    override fun getMutableLandmarksInCameraCoordinates(
        validRegionsAndFeatures: List<Pair<Int, Map<String, Feature>>>,
        camera: Camera,
        projectionByRegion: List<Float3x3>
    ): MutableLandmarks {
        // Capacity is the sum of the per-region counts.
        val numObjects = validRegionsAndFeatures.sumOf { (numFaces, _) -> numFaces }
        val landmarks = MutableLandmarks(
            numObjects,
            numKeypoints,
            ChannelFormat.LOCATION3D,
            metadata,
            Float4x4.identity,
        )
        var objectIndex = 0
        validRegionsAndFeatures.mapIndexed { regionIdx, (numFaces, prediction) ->
            val keypoints = extractKeypointMultiArray(
                config.handPose3dImageCoordinatesOutput,
                prediction
            )

            // Batch mode is not supported; only a leading dimension of 1 is accepted.
            require(keypoints.shape[0] == 1) {
                "Batch mode not (yet) supported for 3d hand/face pose processing!"
            }

            val (handedness, invertedX) = getHandedness(prediction)
            val score = getPresenceScore(prediction)

            // The model output is copied as-is into this object's landmark slot. Its layout must
            // already be three floats per landmark to match LOCATION3D.
            keypoints.data.copyInto(
                landmarks.storage,
                landmarks.landmarkOffset + landmarks.landmarkObjectStride * objectIndex + landmarks.landmarkStride * 0,
            )
            // object header: handedness, score, label and region of interest
            val headerIndex = landmarks.objectHeaderOffset + landmarks.objectHeaderStride * objectIndex
            landmarks.storage[headerIndex + LandmarkObjectProperty.Handedness.offset] = handedness.ordinal.toFloat()
            landmarks.storage[headerIndex + LandmarkObjectProperty.Score.offset] = score
            // The label is simply the object's position in this output.
            landmarks.storage[headerIndex + LandmarkObjectProperty.Label.offset] = objectIndex.toFloat()
            landmarks.storage[headerIndex + LandmarkObjectProperty.RegionOfInterestIndex.offset] = regionIdx.toFloat()

            // add Z values
            val matrix = projectionByRegion[regionIdx]
            // Depth scale is the length of the region matrix's first column over fx times
            // normalizeZ. For example, length 2, fx 500 and normalizeZ 0.4 give 2 / 200 = 0.01.
            val depth = matrix.columns(0).length() / (camera.intrinsicsMatrix[0, 0] * normalizeZ)
            val regionStart =
                landmarks.landmarkOffset + landmarks.landmarkObjectStride * objectIndex + landmarks.landmarkStride * 0
            val regionEnd = landmarks.landmarkOffset +
                landmarks.landmarkObjectStride * min(objectIndex + numFaces, landmarks.numObjects) +
                landmarks.landmarkStride * 0
            for (i in regionStart until regionEnd step landmarks.channelFormat.size) {
                val storage = landmarks.storage
                // z is swapped for 1 so the point becomes homogeneous (u, v, 1) for the region
                // projection. The old z survives only in scaleFactor, giving (u*s, v*s, s). For
                // example, z 10 with depth 0.01 gives s 1.1.
                val scaleFactor = storage[i + 2] * depth + 1.0F
                storage[i + 2] = 1.0F
                // projects the homogeneous image point in place
                matrix.times(storage, i)
                storage[i + 0] *= scaleFactor
                storage[i + 1] *= scaleFactor
                storage[i + 2] = scaleFactor
            }
            // A mirrored hand gets x negated. If a non-identity transform were present, the mirror
            // would be conjugated into that transform's frame.
            if (invertedX) {
                // invert
                var transform = Float3x3.diag(-1f, 1f, 1f).to4x4()
                if(landmarks.transform != Float4x4.identity) {
                    transform = landmarks.transform.inverse() * transform * landmarks.transform
                }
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
                    // m is column-major, with the translation in m[12..14]. Each point is divided
                    // by its homogeneous w.
                    val w = m[3] * x + m[7] * y + m[11] * z + m[15]
                    storage[i + 0] = (m[0] * x + m[4] * y + m[8] * z + m[12]) / w
                    storage[i + 1] = (m[1] * x + m[5] * y + m[9] * z + m[13]) / w
                    storage[i + 2] = (m[2] * x + m[6] * y + m[10] * z + m[14]) / w
                }
                // parametric transform must also be inverted
                val updatedTransform = transform.inverse()
                // The header keeps a ModelTransform only when metadata flag 0x40 is set. If the
                // storage version lies outside the property's version range, identity is the
                // starting value.
                if ((landmarks.metadata.flags and 0x40L) == 0x40L) {
                    val key = LandmarkObjectProperty.ModelTransform
                    val transformData: FloatArray =
                        if (landmarks.versionNumber !in key.fromVersion..key.toVersion) {
                            when (key) {
                                LandmarkObjectProperty.ModelTransform -> Float4x4.identity.m
                                else -> FloatArray(key.size) { 0.0F }
                            }
                        } else {
                            val start = headerIndex + key.offset
                            landmarks.storage.sliceArray(start until start + key.size)
                        }
                    val parametricTransform = Float4x4(transformData)

                    // The stored model transform is composed with the inverse of the change
                    // applied to the points, so the two stay consistent. The mirror matrix is its
                    // own inverse.
                    val newTransform = parametricTransform * updatedTransform
                    val rawArray = newTransform.m
                    for (j in rawArray.indices) {
                        landmarks.storage[headerIndex + key.offset + j] = rawArray[j]
                    }
                }
            }

            objectIndex++
        }
        // The image-to-camera transform is prepended and the CAMERA coordinate system is flagged.
        // The whole transform is then baked into storage and reset to identity, so callers read
        // camera coordinates directly.
        landmarks.transform = camera.imageToCameraTransform * landmarks.transform
        landmarks.metadata = landmarks.metadata.copy(
            flags = LandmarkModelMetadata.Flags.setFlag(landmarks.metadata.flags, NamedCoordinateSystem.CAMERA)
        )
        if (landmarks.transform != Float4x4.IDENTITY) {
            val transform = landmarks.transform
            val start = landmarks.landmarkOffset + landmarks.landmarkObjectStride * 0 + landmarks.landmarkStride * 0
            val end = landmarks.landmarkOffset + landmarks.landmarkObjectStride * landmarks.numObjects +
                landmarks.landmarkStride * 0
            for (i in start until end step landmarks.channelFormat.size) {
                val storage = landmarks.storage
                val m = transform.m
                val x = storage[i + 0]
                val y = storage[i + 1]
                val z = storage[i + 2]
                val w = m[3] * x + m[7] * y + m[11] * z + m[15]
                storage[i + 0] = (m[0] * x + m[4] * y + m[8] * z + m[12]) / w
                storage[i + 1] = (m[1] * x + m[5] * y + m[9] * z + m[13]) / w
                storage[i + 2] = (m[2] * x + m[6] * y + m[10] * z + m[14]) / w
            }
            landmarks.transform = Float4x4.identity

            val updatedTransform = transform.inverse()
            for (obj in 0 until landmarks.numObjects) {
                if ((landmarks.metadata.flags and 0x40L) == 0x40L) {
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
                    for (j in rawArray.indices) {
                        landmarks.storage[headerIndex + key.offset + j] = rawArray[j]
                    }
                }
            }
        }
        // Each hand is uniformly scaled so its measured size equals handSize. For example,
        // handSize 0.1 and a measured 0.2 give scale 0.5. A null measurement leaves the hand
        // unscaled.
        for (objectIndex in 0 until landmarks.numObjects) {
            // normalize hand to handSize
            handSizeCalculation(landmarks, objectIndex)?.let { size ->
                val scale = handSize / size
                val start =
                    landmarks.landmarkOffset + landmarks.landmarkObjectStride * objectIndex + landmarks.landmarkStride * 0
                val end = landmarks.landmarkOffset +
                    landmarks.landmarkObjectStride * min(objectIndex + 1, landmarks.numObjects) +
                    landmarks.landmarkStride * 0
                val indices = start until end step landmarks.channelFormat.size
                // This guards the z read of the last landmark against running past storage.
                require(indices.last + 2 < landmarks.storage.size) {
                    "Invalid channel format ${landmarks.channelFormat} for storage size ${landmarks.storage.size}"
                }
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
        return landmarks
    }
    /**
     * Nothing is held that needs releasing.
     */
    override fun dispose() {}
}
