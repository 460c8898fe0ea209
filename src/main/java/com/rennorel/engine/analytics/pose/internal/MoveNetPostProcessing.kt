/*
 * Converts MoveNet-style keypoint outputs, one per region of interest, into a MutableLandmarks set
 * in camera coordinates. Each region's single feature is read as (y, x, score) triples, scaled to
 * pixels and mapped by that region's projection. A region is kept only if enough keypoints score
 * well. Kept regions are packed into storage with a header per object, and the camera mapping is
 * attached as a transform rather than applied to the stored points.
 */
package com.rennorel.engine.analytics.pose.internal

import com.rennorel.engine.analytics.pose.models.MoveNetPoseConfig
import com.rennorel.engine.analytics.pose.posecore.ChannelFormat
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata
import com.rennorel.engine.analytics.pose.posecore.LandmarkObjectProperty
import com.rennorel.engine.analytics.pose.posecore.MutableLandmarks
import com.rennorel.engine.analytics.pose.posecore.NamedCoordinateSystem
import com.rennorel.engine.camera.Camera
import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.Float3x3
import com.rennorel.engine.math.Float4x4
import com.rennorel.engine.math.make_float3
import com.rennorel.engine.ml.Feature

internal class MoveNetPostProcessing(
    val config: MoveNetPoseConfig,
    val metadata: LandmarkModelMetadata,
): PosePostProcessor {

    override fun dispose() {

    }

    override fun getMutableLandmarksInCameraCoordinates(
        validRegionsAndFeatures: List<Pair<Int, Map<String, Feature>>>,
        camera: Camera,
        projectionByRegion: List<Float3x3>
    ): MutableLandmarks {
        // One entry per kept region: its projected keypoints, the mean of its scores above
        // minScore, and its position in validRegionsAndFeatures. The pair's Int is not used.
        val landmarks = mutableListOf<Triple<ArrayList<Float3>, Float, Int>>()

        val numFeatures = config.keypoints.size
        val minScore = 0.2f
        validRegionsAndFeatures.forEachIndexed { regionIndex, (_, regionOfInterest) ->
            val features = regionOfInterest.values
            // projectionByRegion is indexed in parallel with validRegionsAndFeatures, so it needs
            // at least as many entries.
            val projection = projectionByRegion[regionIndex]
            require(features.size == 1) { "Only a single output keypoint feature is required, but got " + features.size }
            val buffer = features.first()

            var mean = 0f
            var count = 0

            val features3d = arrayListOf<Float3>()

            // Each keypoint is stored as (y, x, score)
            val buf = buffer.asFloatMultiArray().data
            var offset = 0
            for (i in config.keypoints.indices) {
                // Coordinates arrive normalized; with a height of 256, a y of 0.5 becomes 128. The
                // buffer must hold three floats per keypoint.
                val y = buf[offset++] * config.height
                val x = buf[offset++] * config.width
                val score = buf[offset++]
                // Every keypoint is projected and stored, including low-scoring ones; scores only
                // feed the region-level gate below.
                features3d += projection * make_float3(x, y, 1f)
                if (score > minScore) {
                    mean += score
                    count += 1
                }
            }
            // Example: scores 0.3, 0.5, 0.1, 0.4, 0.6 give four above 0.2 with mean 0.45, which
            // passes the 0.25 gate; three or fewer above 0.2 drop the region.
            if (count < 4) {
                return@forEachIndexed
            }
            mean /= count
            if (mean > 0.25f) {
                landmarks += Triple(features3d, mean, regionIndex)
            }

        }

        // The identity transform is replaced below by the image-to-camera transform, so storage
        // keeps the projected values.
        val mutableLandmarks = MutableLandmarks(
            landmarks.size,
            numFeatures,
            ChannelFormat.LOCATION3D_SCORE,
            metadata,
            Float4x4.identity
        )
        landmarks.forEachIndexed { objectIndex, (features, score, regionOfInterestIndex) ->
            val index = objectIndex + 1
            features.forEachIndexed { keypointIndex, point ->
                require(mutableLandmarks.channelFormat.size >= 4) { "channelFormat.size < 4" }
                val landmarkIndex = mutableLandmarks.landmarkOffset +
                    mutableLandmarks.landmarkObjectStride * objectIndex +
                    keypointIndex * mutableLandmarks.landmarkStride
                mutableLandmarks.storage[landmarkIndex] = point.x
                mutableLandmarks.storage[landmarkIndex + 1] = point.y
                mutableLandmarks.storage[landmarkIndex + 2] = point.z
                // Each keypoint gets the object's mean score, not its own.
                mutableLandmarks.storage[landmarkIndex + 3] = score
            }
            val headerIndex = mutableLandmarks.objectHeaderOffset + mutableLandmarks.objectHeaderStride * objectIndex
            // Labels are 1-based in kept order; the region index ties the object back to its
            // region of interest.
            mutableLandmarks.storage[headerIndex + LandmarkObjectProperty.Label.offset] = index.toFloat()
            mutableLandmarks.storage[headerIndex + LandmarkObjectProperty.RegionOfInterestIndex.offset] =
                regionOfInterestIndex.toFloat()
        }
        // Move the landmarks from image into camera coordinates
        mutableLandmarks.transform = camera.imageToCameraTransform * mutableLandmarks.transform
        // The flag records that the transform now yields camera coordinates; the metadata is
        // replaced by a copy.
        val flags = LandmarkModelMetadata.Flags.setFlag(mutableLandmarks.metadata.flags, NamedCoordinateSystem.CAMERA)
        mutableLandmarks.metadata = mutableLandmarks.metadata.copy(flags = flags)
        return mutableLandmarks
    }
}
