/*
 * Turns per-frame torso height and center measurements into an affine transform that scales
 * coordinates by the inverse of a smoothed torso height and moves the torso center to or near the
 * origin, in 2D (Float3x3) or 3D (Float4x4). Each update method reads height and center for one
 * object from Landmarks, passes them to updateSmoothedQuantities, which keeps exponential moving
 * averages in the class's fields, and then builds the matrix from those fields. The get methods
 * build the same matrix from the stored fields without new input, so they reflect whichever update
 * ran last. reset zeroes every field, and the zero smoothed height marks the next update as a
 * first sample that seeds the averages directly.
 */
package com.rennorel.engine.analytics.pose3d

import com.rennorel.engine.analytics.pose.posecore.Landmarks
import com.rennorel.engine.analytics.pose.posecore.getTorsoCenter
import com.rennorel.engine.analytics.pose.posecore.getTorsoHeight
import com.rennorel.engine.concurrent.property.threadSafe
import com.rennorel.engine.logging.NamedLogger
import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.Float3x3
import com.rennorel.engine.math.Float4x4

private val logger = NamedLogger("TorsoNormalization")

/**
 * Combines torso height and torso center to provide torso normalization transforms operating in
 * image plane coordinates and image space coordinates. The torso height is solely used to scale
 * the input coordinates to achieve scale invariance.
 */
class TorsoNormalization(
    val parameters: TorsoNormalizationParameters,
) {

    // Raw center from the latest update, in input coordinates.
    var torsoCenter by threadSafe(Float3.ZERO)
    // Moving average of the center divided by smoothedTorsoHeightLoc, so it is in normalized units
    // rather than input units.
    var smoothedTorsoCenter by threadSafe(Float3.ZERO)
    // Raw height from the latest update; the transform builders do not read it.
    var torsoHeight by threadSafe(0.0f)
    // Moving average weighted by torsoHeightAnnealingFactor; its inverse is the scale s. A value
    // of 0 means no sample has been taken yet.
    var smoothedTorsoHeight by threadSafe(0.0f)
    // Separate height average, weighted by torsoHeightCenterNormalizationAnnealingFactor, used
    // only to normalize the center.
    var smoothedTorsoHeightLoc by threadSafe(0.0f)

    // Zeroing smoothedTorsoHeight makes the next updateSmoothedQuantities call reseed all averages
    // from its sample.
    internal fun reset() {
        torsoCenter = Float3.ZERO
        smoothedTorsoCenter = Float3.ZERO
        torsoHeight = 0.0f
        smoothedTorsoHeight = 0.0f
        smoothedTorsoHeightLoc = 0.0f
    }

    /**
     * Updates the smoothed torso quantities from the [landmarks] of object [objectIdx] and returns
     * the resulting 2D normalization transform.
     */
    internal fun updateAndGetTorsoNormalizationTransform(
        landmarks: Landmarks,
        objectIdx: Int,
    ): Float3x3 {
        val (currentTorsoHeight, currentTorsoCenter) = getHeightAndCenter(landmarks, objectIdx)

        // Must run before s and t are computed, since both read the fields this call writes.
        updateSmoothedQuantities(currentTorsoHeight, currentTorsoCenter)

        val s = 1 / smoothedTorsoHeight
        // With a center factor other than 1, a point p maps to (p - torsoCenter)*s +
        // (torsoCenter/smoothedTorsoHeightLoc - smoothedTorsoCenter). Example: center x 2,
        // smoothedTorsoHeightLoc 2, smoothedTorsoCenter x 0.8 and s 0.5 give translation -1 - 0.8
        // + 1 = -0.8, so the center itself lands at 0.2.
        return if (parameters.torsoCenterAnnealingFactor != 1.0f) {
            val t = 1 / smoothedTorsoHeightLoc
            Float3x3(
                s,
                0.0f,
                0.0f,
                0.0f,
                s,
                0.0f,
                -torsoCenter.x * s - smoothedTorsoCenter.x + torsoCenter.x * t,
                -torsoCenter.y * s - smoothedTorsoCenter.y + torsoCenter.y * t,
                1.0f,
            )
        } else {
            // With a factor of 1 the map is (p - torsoCenter)*s, which places the current raw
            // center exactly at the origin.
            Float3x3(
                s,
                0.0f,
                0.0f,
                0.0f,
                s,
                0.0f,
                -torsoCenter.x * s,
                -torsoCenter.y * s,
                1.0f,
            )
        }
    }

    /**
     * Provides the normalization transform for the most recent tracked entity. This can be used to
     * store the current normalization for access later.
     */
    internal fun getTorsoNormalizationTransform(): Float3x3 {
        // Expects an update since construction or reset; otherwise smoothedTorsoHeight is 0 and
        // the Float division yields infinity.
        val s = 1 / smoothedTorsoHeight
        return if (parameters.torsoCenterAnnealingFactor != 1.0f) {
            val t = 1 / smoothedTorsoHeightLoc
            Float3x3(
                s,
                0.0f,
                0.0f,
                0.0f,
                s,
                0.0f,
                -torsoCenter.x * s - smoothedTorsoCenter.x + torsoCenter.x * t,
                -torsoCenter.y * s - smoothedTorsoCenter.y + torsoCenter.y * t,
                1.0f,
            )
        } else {
            Float3x3(
                s,
                0.0f,
                0.0f,
                0.0f,
                s,
                0.0f,
                -torsoCenter.x * s,
                -torsoCenter.y * s,
                1.0f,
            )
        }
    }

    /** 3D variant of [updateAndGetTorsoNormalizationTransform]. */
    internal fun updateAndGetTorsoNormalizationTransform3D(
        landmarks: Landmarks,
        objectIdx: Int,
    ): Float4x4 {
        val (currentTorsoHeight, currentTorsoCenter) = getHeightAndCenter(landmarks, objectIdx)

        updateSmoothedQuantities(currentTorsoHeight, currentTorsoCenter)

        val s = 1 / smoothedTorsoHeight
        return if (parameters.torsoCenterAnnealingFactor != 1.0f) {
            val t = 1 / smoothedTorsoHeightLoc
            // Same translation rule as the 2D version, extended to z, with s on all three diagonal
            // entries.
            Float4x4(
                s,
                0.0f,
                0.0f,
                0.0f,
                0.0f,
                s,
                0.0f,
                0.0f,
                0.0f,
                0.0f,
                s,
                0.0f,
                -torsoCenter.x * s - smoothedTorsoCenter.x + torsoCenter.x * t,
                -torsoCenter.y * s - smoothedTorsoCenter.y + torsoCenter.y * t,
                -torsoCenter.z * s - smoothedTorsoCenter.z + torsoCenter.z * t,
                1.0f,
            )
        } else {
            Float4x4(
                s,
                0.0f,
                0.0f,
                0.0f,
                0.0f,
                s,
                0.0f,
                0.0f,
                0.0f,
                0.0f,
                s,
                0.0f,
                -torsoCenter.x * s,
                -torsoCenter.y * s,
                -torsoCenter.z * s,
                1.0f,
            )
        }
    }

    /**
     * Provides the 3D normalization transform for the most recent tracked entity. This can be used
     * to store the current normalization for access later.
     */
    internal fun getTorsoNormalizationTransform3D(): Float4x4 {
        val s = 1 / smoothedTorsoHeight

        return if (parameters.torsoCenterAnnealingFactor != 1.0f) {
            val t = 1 / smoothedTorsoHeightLoc
            Float4x4(
                s,
                0.0f,
                0.0f,
                0.0f,
                0.0f,
                s,
                0.0f,
                0.0f,
                0.0f,
                0.0f,
                s,
                0.0f,
                -torsoCenter.x * s - smoothedTorsoCenter.x + torsoCenter.x * t,
                -torsoCenter.y * s - smoothedTorsoCenter.y + torsoCenter.y * t,
                -torsoCenter.z * s - smoothedTorsoCenter.z + torsoCenter.z * t,
                1.0f,
            )
        } else {
            Float4x4(
                s,
                0.0f,
                0.0f,
                0.0f,
                0.0f,
                s,
                0.0f,
                0.0f,
                0.0f,
                0.0f,
                s,
                0.0f,
                -torsoCenter.x * s,
                -torsoCenter.y * s,
                -torsoCenter.z * s,
                1.0f,
            )
        }
    }

    // Same as the public overload, fixed to object index 0.
    private fun getHeightAndCenter(landmarks: Landmarks): Pair<Float, Float3> {
        val measuredTorsoHeight = landmarks.getTorsoHeight(0)
        // A missing height falls back to 1, which leaves the scale unchanged; a missing center
        // falls back to the origin, which adds no shift.
        val currentTorsoHeight = measuredTorsoHeight?.distance ?: 1.0f
        val measuredTorsoCenter = landmarks.getTorsoCenter(0)
        val currentTorsoCenter = measuredTorsoCenter?.loc ?: Float3.ZERO
        return Pair(currentTorsoHeight, currentTorsoCenter)
    }

    fun getHeightAndCenter(landmarks: Landmarks, objectIdx: Int): Pair<Float, Float3> {
        val measuredTorsoHeight = landmarks.getTorsoHeight(objectIdx)
        val currentTorsoHeight = measuredTorsoHeight?.distance ?: 1.0f
        val measuredTorsoCenter = landmarks.getTorsoCenter(objectIdx)
        val currentTorsoCenter = measuredTorsoCenter?.loc ?: Float3.ZERO
        return Pair(currentTorsoHeight, currentTorsoCenter)
    }

    fun updateSmoothedQuantities(
        currentTorsoHeight: Float,
        currentTorsoCenter: Float3,
    ) {
        // Raw values are stored before smoothing because both the center blend below and the
        // transform translation read torsoCenter.
        torsoHeight = currentTorsoHeight
        torsoCenter = currentTorsoCenter
        // The first sample after construction or reset seeds every average directly instead of
        // blending with zeros.
        if (smoothedTorsoHeight == 0.0f) {
            smoothedTorsoCenter = currentTorsoCenter / currentTorsoHeight
            smoothedTorsoHeightLoc = currentTorsoHeight
            smoothedTorsoHeight = currentTorsoHeight
        } else {
            // Captures the previous normalized center before it is overwritten, because the blend
            // needs it.
            val pastCenter = smoothedTorsoCenter
            // The weight applies to the new sample. For example, 0.008 moves this average only
            // 0.8% of the way toward the current height on each update.
            smoothedTorsoHeightLoc =
                parameters.torsoHeightCenterNormalizationAnnealingFactor * currentTorsoHeight +
                    (1 - parameters.torsoHeightCenterNormalizationAnnealingFactor) *
                        smoothedTorsoHeightLoc
            // The center is divided by the freshly updated smoothedTorsoHeightLoc, then blended
            // with the previous normalized center.
            smoothedTorsoCenter =
                if (parameters.torsoCenterAnnealingFactor > 0) {
                    torsoCenter / smoothedTorsoHeightLoc * parameters.torsoCenterAnnealingFactor +
                        pastCenter * (1 - parameters.torsoCenterAnnealingFactor)
                } else {
                    // A factor of 0 or less uses the current normalized center with no smoothing.
                    torsoCenter / smoothedTorsoHeightLoc
                }
            // Example: factor 0.05, previous 2.0 and current 3.0 give 0.05*3 + 0.95*2 = 2.05; a
            // factor of 1 simply takes the current height.
            smoothedTorsoHeight =
                parameters.torsoHeightAnnealingFactor * currentTorsoHeight +
                    (1 - parameters.torsoHeightAnnealingFactor) * smoothedTorsoHeight
        }
    }
}
