/*
 * Turns a recrop model's box output into a single rotated square palm region, or null when that
 * feature is missing. The first four floats are read as two points and scaled by the configured
 * width and height. The first point gives the centre, and the distance and direction to the second
 * give the square's side and rotation.
 */
package com.rennorel.engine.analytics.hand

import com.rennorel.engine.analytics.pose.HandPalmDetection2D
import com.rennorel.engine.analytics.pose.models.HandRecropConfig
import com.rennorel.engine.analytics.pose.semantic.Symmetry
import com.rennorel.engine.logging.Logger
import com.rennorel.engine.math.RotatedRect
import com.rennorel.engine.math.make_rect_from_center
import com.rennorel.engine.ml.Feature
import kotlin.math.atan2
import kotlin.math.sqrt

class RecropPostProcessor(handRecropConfig: HandRecropConfig) {
    companion object {
        private val logger = Logger("RecropPostProcessor")
    }

    private val scaleX = 1.0f / handRecropConfig.width
    private val scaleY = 1.0f / handRecropConfig.height
    private val scale = handRecropConfig.postscale
    private val shift = handRecropConfig.postshift
    private val rawBoxesFeatureName = handRecropConfig.featureRawBoxes

    fun extractBoundingBox(featureSet: Map<String, Feature>): HandPalmDetection2D? {
        val multiarray = featureSet[rawBoxesFeatureName]?.asFloatMultiArray() ?: return null
        val raw = multiarray.data
        logger.debug { "Raw Recrop Rect output (${rawBoxesFeatureName}): ${raw.contentToString()} with shape ${multiarray.shape.contentToString()}" }
        // The array must hold at least four floats, or indexing throws.
        val xc = raw[0] * scaleX
        val yc = raw[1] * scaleY
        val dx = (raw[2] - raw[0]) * scaleX
        val dy = (raw[3] - raw[1]) * scaleY
        // Example: width = height = 256 and raw = [128, 128, 128, 64] give xc = yc = 0.5, dx = 0,
        // dy = -0.25, d = 0.25 × scale and rotation 0.
        val d = sqrt(dx * dx + dy * dy) * scale
        // dy=0 gives ±π/2; dx=dy=0 gives ±π.
        val correctedTheta = atan2(-dx, -dy)
        logger.debug { "Correcting Orientation from $dx,$dy by ${(correctedTheta * 180.0f) / 3.1415f}" }
        val rect = RotatedRect(
            make_rect_from_center(
                xc - 0.5f,
                yc - 0.5f - shift,
                d, d
            ),
            correctedTheta
        )
        logger.debug { "Scaled Recrop Rect: ${rect}" }
        // No score is read from the feature, so confidence is fixed at 1.0 and symmetry is
        // Unknown.
        return HandPalmDetection2D(
            rect, 1.0f, Symmetry.Unknown
        )
    }

}
