package com.rennorel.engine.analytics.objectdetection.postprocessing

import com.rennorel.engine.analytics.objectdetection.model.IDetection2D
import com.rennorel.engine.camera.Camera
import com.rennorel.engine.coordinates.Is2dObject
import com.rennorel.engine.coordinates.transform2d
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.logging.Logger
import com.rennorel.engine.math.Float4
import com.rennorel.engine.math.diou
import java.util.Arrays

private val logger = Logger("YoloPostprocessing")

/**
 * Transform normalized coordinates to local image coordinates.
 */
fun <T, S: Is2dObject<T>> Iterable<S>.transformNormalizedToImageCoordinates(
    camera: Camera,
    rotation: Rotation,
    regionOfInterestImageNormalized: Float4
): List<T> {

    // Maps coordinates normalized to the region of interest into global image coordinates, taking
    // the device rotation into account.
    val imageNormalizedToUprightTransform =
        camera.getTransformFromNormalizedLocalToGlobalImageCoordinates(
            rotation = rotation,
            regionOfInterestImageNormalized = regionOfInterestImageNormalized,
        )

    // Clipping is off, so boxes reaching past the image edge keep their full extent.
    return this.transform2d(transform = imageNormalizedToUprightTransform, clip = false)
}

/**
 * Non maximum suppression.
 */
fun <T : IDetection2D> nonMaxSuppression(
    boxes: List<T>,
    limit: Int,
    threshold: Float,
    classAgnostic: Boolean = false
): List<T> {

    // Do an argsort on the confidence scores, from highest to lowest.
    val sortedBoxes = boxes.sortedByDescending { it.score }

    // Filled in descending score order, so the highest-scoring boxes come first.
    val selectedBoxes = mutableListOf<T>()
    // Rather than actually removing boxes from the list we want to iterate over,
    // we're going to create an array as long as sortedBoxes so we can track which of them have
    // already been rejected as dupes and skip them without wasting cycles OR throwing errors
    val activeCount = boxes.size
    // Indexed by position in sortedBoxes, not in the input list; both lists have the same length.
    val isActive = BooleanArray(activeCount)
    Arrays.fill(isActive, true)
    var isActiveCount = boxes.size

    // Iterate over each box from highest to lowest confidence
    for (i in sortedBoxes.indices) {
        // skip if inactive
        if(!isActive[i]) continue

        // The first still-active box has the highest remaining score, so it is always kept.
        val boxA = sortedBoxes[i]
        // At this level "i" is already selected as correct, so stick it in the return list
        selectedBoxes.add(boxA)
        // are we already done?
        if (selectedBoxes.size >= limit) break

        // OK, now check to see if this object overlaps with any objects of the same class with lower confidence.
        // If it does, we can reject it (just get the output.)
        for (j in i + 1 until sortedBoxes.size) {
            // skip if inactive
            if (!isActive[j]) continue
            val boxB = sortedBoxes[j]

            // Don't suppress if classes differ and we're doing nms aware of class
            if(!classAgnostic && (boxA.classIdx != boxB.classIdx)) continue

            // OK, but do the two objects overlap?

            if (boxA.rect.diou(boxB.rect)
                > threshold
            ) {
                // Only a DIoU strictly above the threshold suppresses. With threshold 0.5, a box
                // with DIoU 0.6 against a higher-scored box is dropped, while one at exactly 0.5
                // stays.
                isActive[j] = false
                // Flag this one as rejected
                isActiveCount -= 1
                // do we know we're done?
                if (isActiveCount <= 0) return selectedBoxes
            }
        }
    }

    // Empty input gives an empty list.
    return selectedBoxes
}

// Flat index of a value in a strided (channel, y, x) buffer.
internal fun offset(
    xStride: Int,
    yStride: Int,
    channelStride: Int,
    channel: Int,
    x: Int,
    y: Int
)= (channel * channelStride +
        y * yStride +
        x * xStride)
