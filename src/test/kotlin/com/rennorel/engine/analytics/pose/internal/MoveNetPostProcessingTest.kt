/*
 * Checks that MoveNet post-processing turns raw output tensors, one per region of interest, into
 * camera-coordinate landmarks. Regions with too few confident keypoints are dropped, survivors
 * keep their region index, and positions map through each region's crop into the camera image. The
 * synthetic tensors have known positions and scores, so the expected pixel coordinates and score
 * can be computed directly.
 */
package com.rennorel.engine.analytics.pose.internal

import com.rennorel.engine.analytics.pose.models.MoveNetPoseConfig
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata
import com.rennorel.engine.analytics.pose.posecore.LandmarkObjectProperty
import com.rennorel.engine.analytics.pose.posecore.NamedCoordinateSystem
import com.rennorel.engine.analytics.pose.posecore.getNamedTransform
import com.rennorel.engine.analytics.pose.posecore.toLandmarkDefinition
import com.rennorel.engine.buffer.ByteBufferPool
import com.rennorel.engine.camera.Camera
import com.rennorel.engine.camera.ImageDimension
import com.rennorel.engine.math.Float3x3
import com.rennorel.engine.ml.FeatureType
import com.rennorel.engine.ml.TensorDescription
import org.junit.Assert.assertEquals
import org.junit.Test

class MoveNetPostProcessingTest {
    private val config = MoveNetPoseConfig(width = 192, height = 192)
    /**
     * The config's keypoint order becomes landmark indices 0 to 16, matching the 17 triples in the
     * tensor.
     */
    private val metadata = LandmarkModelMetadata(
        config.keypoints.mapIndexed { index, keyPoint -> index to keyPoint.toLandmarkDefinition() }.toMap(),
        NamedCoordinateSystem.IMAGE,
    )
    private val output = object : TensorDescription {
        override val tensorIndex = 0
        override val name = "StatefulPartitionedCall:0"
        override val featureType = FeatureType.float32
        // One region's output: 17 keypoints of three floats each.
        override val featureShape = intArrayOf(1, 1, 17, 3)
    }
    private val pool = ByteBufferPool(4)

    /** MoveNet's output: (y, x, score) per keypoint, normalized to the model input. */
    private fun keypoints(score: (Int) -> Float) = FloatArray(17 * 3) { i ->
        when (i % 3) {
            // Keypoint k gets y = 0.1 + 0.04k and x = 0.5 - 0.02k; for example, k = 2 gives y 0.18
            // and x 0.46.
            0 -> 0.1f + 0.04f * (i / 3)
            1 -> 0.5f - 0.02f * (i / 3)
            else -> score(i / 3)
        }
    }

    @Test
    fun outputTensorBecomesScoredLandmarksInImageCoordinatesThroughTheCrop() {
        val camera = Camera(
            intrinsicsMatrix = Camera.estimateIntrinsicsMatrix(ImageDimension(640, 480)),
            imageDimension = ImageDimension(640, 480),
        )
        // The crop: model pixels are scaled by 2 and shifted by (100, 50) into the camera image.
        val crop = Float3x3(2f, 0f, 0f, 0f, 2f, 0f, 100f, 50f, 1f)
        // The nine even keypoints out of 0 to 16 score 0.9, and the eight odd ones score 0.5.
        val person = keypoints { if (it % 2 == 0) 0.9f else 0.5f }
        // Three keypoints above 0.2 are too few: that region is dropped.
        val nobody = keypoints { if (it < 3) 0.9f else 0.1f }

        // Regions and crops are paired by position. The dropped region comes first, so the
        // survivor keeps RegionOfInterestIndex 1.
        val landmarks = MoveNetPostProcessing(config, metadata).getMutableLandmarksInCameraCoordinates(
            listOf(1 to mapOf(output.name to output.toFeature(nobody, pool)), 1 to mapOf(output.name to output.toFeature(person, pool))),
            camera,
            listOf(crop, crop),
        )

        assertEquals(1, landmarks.numObjects)
        assertEquals(17, landmarks.numLandmarks)
        assertEquals(1, landmarks.objectPropertyGet(0, LandmarkObjectProperty.Label))
        assertEquals(1, landmarks.objectPropertyGet(0, LandmarkObjectProperty.RegionOfInterestIndex))
        val inImage = landmarks.toMutableLandmarksTransformed(landmarks.getNamedTransform(camera, NamedCoordinateSystem.IMAGE))
        // Every keypoint carries the mean of the scores above 0.2: nine at 0.9 and eight at 0.5.
        val meanScore = (9 * 0.9f + 8 * 0.5f) / 17
        for (k in 0 until 17) {
            // The model coordinate times 192 gives model pixels, which the crop then doubles and
            // shifts. For k = 2, x = 100 + 384 x 0.46 = 276.64 and y = 50 + 384 x 0.18 = 119.12.
            assertEquals(100f + 2f * 192f * person[3 * k + 1], inImage[0, k].x, 1e-2f)
            assertEquals(50f + 2f * 192f * person[3 * k], inImage[0, k].y, 1e-2f)
            assertEquals(meanScore, inImage[0, k, 3], 1e-5f)
        }
    }
}
