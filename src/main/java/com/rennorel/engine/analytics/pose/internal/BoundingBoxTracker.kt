package com.rennorel.engine.analytics.pose.internal

import com.rennorel.engine.analytics.pose.BoundingBoxTrackerParameters
import com.rennorel.engine.concurrent.property.threadSafe
import com.rennorel.engine.logging.NamedLogger
import com.rennorel.engine.math.Float4
import com.rennorel.engine.math.area
import com.rennorel.engine.math.aspectRatio
import com.rennorel.engine.math.center
import com.rennorel.engine.math.height
import com.rennorel.engine.math.width
import com.rennorel.engine.math.make_rect_from_center

/**
 * Tracks a region of interest over time.
 * It is refined by using the latest pose bounding box and low-pass filtering over time.
 *
 * To calculate a new region of interest, two policies can be applied:
 *  1. If a pose bounding box is set and recent enough, it is used as the base
 *      and smoothed against the last refined bounding box
 *
 *  2. Otherwise if the .lastRefinedBoundingBox is still recent enough, we refine it
 */
class BoundingBoxTracker(
    val parameters: BoundingBoxTrackerParameters = BoundingBoxTrackerParameters()
) {
    val logger = NamedLogger("BoundingBoxTracker")

    private var lastRefinedBoundingBox by threadSafe<Float4?>(null)
    private var currentPoseBoundingBox by threadSafe<Float4?>(null)
    private var currentRefinedBoundingBox by threadSafe<Float4?>(null)
    private var lastPoseTimestamp by threadSafe<Double>(-1.0)

    val isTracking get() = currentPoseBoundingBox != null || lastRefinedBoundingBox != null

    val lastTimestamp: Double get() = lastPoseTimestamp
    val refinedBoundingBox: Float4? get() = currentRefinedBoundingBox

    /**
     * Resets the tracking state
     */
    fun resetInternalState() {
        logger.debug { "Resetting internal state" }
        lastRefinedBoundingBox = null
        currentPoseBoundingBox = null
        currentRefinedBoundingBox = null
        lastPoseTimestamp = -1.0
    }

    /**
     * Sets the currentPoseBoundingBox
     */
    fun setBoundingBox(poseTimestamp: Double, bb: Float4?) {
        // The previous refined box becomes the smoothing reference, so each new pose is blended
        // against the output computed before it arrived.
        lastRefinedBoundingBox = currentRefinedBoundingBox
        // Boxes with zero or negative width or height are dropped as if none were given.
        currentPoseBoundingBox = bb?.takeIf { r -> (r.width > 0f) && (r.height > 0f) }
        // An invalid or null box keeps the old timestamp, so the age of the last valid pose keeps
        // growing until the time check resets tracking.
        lastPoseTimestamp = if (currentPoseBoundingBox != null) poseTimestamp else lastPoseTimestamp

        logger.debug { "got new boundingbox: $currentPoseBoundingBox" }
    }

    /**
     * Calculates the ROI from the current pose bounding box, or the last refined one.
     * It does this according to the object's policy.
     *
     * @param timestamp: Timestamp of the current frame
     */
    fun calculateUpdatedRegionOfInterest(timestamp: Double): Float4? {
        logger.verbose { "-----------------------------------------------" }

        // Too old a pose clears all state, so later calls return null until a valid box is set
        // again.
        if (!isTimedifferenceSmallEnough(timestamp)) {
            logger.debug {
                "returning null because timediff is too large: t_old = $lastPoseTimestamp t_new = $timestamp, t_max = ${parameters.maxTimeDiffForPoseRoi}"
            }
            resetInternalState()
            return null
        }

        // Without a pose box, the last refined box is blended with itself, which leaves it
        // unchanged.
        val currentBoundingBox = currentPoseBoundingBox ?: lastRefinedBoundingBox ?: return null

        val aspectRatioCurrent = currentBoundingBox.aspectRatio
        logger.debug {
            "starting transform currentPoseBoundingBox: $currentBoundingBox " +
            "center ${currentBoundingBox.center} " +
            "aspect $aspectRatioCurrent"
        }

        // Scaling keeps this box's center and translation keeps the smoothed size, so the result
        // has both size and center smoothed.
        val newBb = currentBoundingBox
            .scaleAnnealing(lastRefinedBoundingBox)
            .translationAnnealing(lastRefinedBoundingBox)

        // A NaN result is not stored, so the previous refined box stays the reference.
        if (newBb.toArray().any { it.isNaN() }) return null

        logger.debug { "End of transformation. New BoundingBox: $newBb center ${newBb.center}" }
        currentRefinedBoundingBox = newBb
        return newBb
    }

    // this transformation exponentially smooths the bounding box size applied to the bounding box center
    private fun Float4.scaleAnnealing(previous: Float4?): Float4 {
        if (previous == null) {
            return this
        }

        // Growing and shrinking use separate factors. With a factor of 0.5, a previous width of
        // 100 and a new width of 200 give 150.
        val scaleAnnealingFactor = if(this.area > previous.area)
            parameters.scaleAnnealingFactorLarger
        else
            parameters.scaleAnnealingFactorSmaller

        val w_0 = previous.width
        val h_0 = previous.height
        val w_1 = this.width
        val h_1 = this.height

        val w_new = w_0 * (1f - scaleAnnealingFactor) + w_1 * scaleAnnealingFactor
        val h_new = h_0 * (1f - scaleAnnealingFactor) + h_1 * scaleAnnealingFactor
        return make_rect_from_center(
            this.center.x,
            this.center.y,
            w_new,
            h_new
        )
    }

    // this transformation exponentially smooths the center position
    private fun Float4.translationAnnealing(previous: Float4?): Float4 {
        if (previous == null) {
            return this
        }

        return make_rect_from_center(
            centerX = previous.center.x * (1f - parameters.translationAnnealingFactor)
                    + this.center.x * parameters.translationAnnealingFactor,
            centerY = previous.center.y * (1f - parameters.translationAnnealingFactor)
                    + this.center.y * parameters.translationAnnealingFactor,
            this.width,
            this.height
        )
    }

    /**
     * The check is strict, so a gap exactly equal to the limit counts as too old.
     */
    private fun isTimedifferenceSmallEnough(currentTimestamp: Double): Boolean =
        (currentTimestamp - lastPoseTimestamp) < parameters.maxTimeDiffForPoseRoi
}
