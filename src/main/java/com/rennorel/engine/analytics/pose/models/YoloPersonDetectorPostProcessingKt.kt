package com.rennorel.engine.analytics.pose.models

import com.rennorel.engine.analytics.pose.PersonDetection2D
import com.rennorel.engine.camera.Camera
import com.rennorel.engine.coordinates.transform2d
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.logging.NamedLogger
import com.rennorel.engine.math.Float4
import com.rennorel.engine.math.iou

@PublishedApi
internal val logger = NamedLogger("PersonPostProcessing")

fun transformNormalizedToGlobalImageCoordinates(
    personPredictions: List<PersonDetection2D>,
    camera: Camera,
    rotation: Rotation,
    regionOfInterestImageNormalized: Float4
): List<PersonDetection2D> {
    val m = camera.getTransformFromNormalizedLocalToGlobalImageCoordinates(rotation, regionOfInterestImageNormalized)
    return personPredictions.transform2d(m, false)
}

@PublishedApi
internal fun nonMaxSuppression(boxes: List<PersonDetection2D>, limit: Int, threshold: Float): List<PersonDetection2D>
{
    // Indices in active refer to this sorted order, so every kept box outscores the boxes it
    // suppresses.
    val sorted = boxes.sortedByDescending { it.score }

    val selected = mutableListOf<PersonDetection2D>()
    val active = BooleanArray(size = boxes.size) { true }
    var numActive = active.size

    // The algorithm is simple: Start with the box that has the highest score.
    // Remove any remaining boxes that overlap it more than the given threshold
    // amount. If there are any boxes left (i.e. these did not overlap with any
    // previous boxes), then repeat this procedure, until no more boxes remain
    // or the limit has been reached.
    var done = false
    for (i in sorted.indices) {
        if (active[i]) {
            val boxA = sorted[i]
            selected.add(boxA)
            // Checked after adding, so at most limit boxes are returned, but at least one whenever
            // boxes is non-empty.
            if (selected.size >= limit) break

            for (j in i+1 until sorted.size) {
                if (active[j]) {
                    val boxB = sorted[j]

                    // Only an IoU strictly above threshold suppresses; equal overlap keeps both
                    // boxes.
                    if (boxA.rect.iou(boxB.rect) > threshold) {
                        active[j] = false
                        numActive -= 1
                        if (numActive <= 0) {
                            done = true
                            break
                        }
                    }
                }
            }
            if (done) break
        }
    }
    return selected
}

/**
 * No batch term, so this always addresses batch index 0.
 */
internal fun offset(xStride: Int, yStride: Int, cStride: Int, c: Int, x: Int, y: Int): Int {
    return c * cStride + y * yStride + x * xStride
}
