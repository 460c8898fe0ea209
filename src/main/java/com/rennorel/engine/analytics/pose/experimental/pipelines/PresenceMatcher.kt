/*
 * Decides frame by frame whether one tracked person is framed inside a configured box, and if not,
 * in which direction they are off. checkPresence gets the image size and a camera-to-sky-up
 * transform from the camera and rotation, then maps landmarks into image coordinates scaled to
 * 0..1. It takes a shoulder or hip midpoint first, then measures four corner landmarks against
 * edge margins to get a raw match and a status. The raw match passes through a counter, so the
 * matching state flips only after enough agreeing frames in a row.
 */
package com.rennorel.engine.analytics.pose.experimental.pipelines

import com.rennorel.engine.analytics.pose.PosePresenceDetector
import com.rennorel.engine.analytics.pose.PosePresenceStatus
import com.rennorel.engine.analytics.pose.PosePresenceStatus.BAD_POSE
import com.rennorel.engine.analytics.pose.PosePresenceStatus.OK
import com.rennorel.engine.analytics.pose.PosePresenceStatus.TOO_CLOSE
import com.rennorel.engine.analytics.pose.PosePresenceStatus.TOO_FAR
import com.rennorel.engine.analytics.pose.PosePresenceStatus.TOO_FAR_LEFT
import com.rennorel.engine.analytics.pose.PosePresenceStatus.TOO_FAR_RIGHT
import com.rennorel.engine.analytics.pose.PosePresenceStatus.TOO_HIGH
import com.rennorel.engine.analytics.pose.PosePresenceStatus.TOO_LOW
import com.rennorel.engine.analytics.pose.posecore.Handedness
import com.rennorel.engine.analytics.pose.posecore.LandmarkDefinition
import com.rennorel.engine.analytics.pose.posecore.LandmarkWithScore
import com.rennorel.engine.analytics.pose.posecore.Landmarks
import com.rennorel.engine.analytics.pose.posecore.NamedCoordinateSystem
import com.rennorel.engine.analytics.pose.posecore.getLandmarkWithScore
import com.rennorel.engine.analytics.pose.posecore.getTransformToSkyUp
import com.rennorel.engine.analytics.pose.posecore.setHandedness
import com.rennorel.engine.camera.Camera
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.Float4x4
import com.rennorel.engine.math.make_float3
import com.rennorel.engine.math.make_float4
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Being a data class, equals, hashCode and copy use only the constructor parameters; the per-frame
 * flags and counters in the body are not compared, and a copy starts them from their initial
 * values.
 */
internal data class PresenceMatcher(
    private val topLeft: PresenceCorner,
    private val bottomLeft: PresenceCorner,
    private val shouldersIsConfigured: Boolean,
    private val hipsIsConfigured: Boolean,
    private val poseJointScoreFilterThreshold: Float,
    private val posePresenceMinHeight: Float,
    private val distanceToCenterPosition: Float,
    private val minNumberOfMatchesForMatching: Int,
    private val minNumberOfNonMatchesForNotMatching: Int,
    val personId: Int
) {
    var personIdLatestTimestamps = 0.0

    /**
     * Set per frame when the left or right shoulder (or hip) scores above the threshold; only the
     * TOO_FAR_LEFT and TOO_FAR_RIGHT branches read them.
     */
    private var hasLeft = false
    private var hasRight = false
    /**
     * Oriented image size that normalizeToImage divides by; zero until setCurrentPoseValues runs.
     */
    private var width = 0
    private var height = 0
    private var cameraToSkyUpTransform = Float4x4.IDENTITY
    /**
     * Float.MIN_VALUE is the smallest positive float, not a negative one, so an unset center still
     * reads as slightly above 0.
     */
    private var normalizedCenter = Float.MIN_VALUE
    private var isMatching = false
    private var presenceStatus = PosePresenceStatus.OK
    private var wasMatching = false
    /**
     * Frames still needed to flip isMatching; it starts at the match count because isMatching
     * starts false.
     */
    private var minCountForSwitch = minNumberOfMatchesForMatching

    /**
     * Clears the per-frame midpoint results so a frame without usable shoulders or hips does not
     * reuse the previous frame's values.
     */
    private fun reset() {
        hasLeft = false
        hasRight = false
        normalizedCenter = Float.MIN_VALUE
    }

    private fun setCurrentPoseValues(camera: Camera, rotation: Rotation) {
        // At 90 or 270 degrees the upright frame is the sensor image turned sideways, so width and
        // height swap to keep x and y scaled to 0..1.
        if (rotation == Rotation.Rotate90Degree || rotation == Rotation.Rotate270Degree) {
            width = camera.imageDimension.height
            height = camera.imageDimension.width
        } else {
            width = camera.imageDimension.width
            height = camera.imageDimension.height
        }
        // Matrix times vector is applied right to left, so the camera-to-image transform acts
        // first and the sky-up transform second.
        cameraToSkyUpTransform = getTransformToSkyUp(
            NamedCoordinateSystem.IMAGE,
            camera,
            rotation
        ) * camera.cameraToImageTransform
    }

    /**
     * x and y are divided by the oriented size, so points inside the frame land in 0..1; z passes
     * through unscaled, and w is not divided out.
     */
    private fun normalizeToImage(loc: Float3): Float3 {
        val transformedLoc = cameraToSkyUpTransform *
                make_float4(loc.x, loc.y, loc.z, 1f)
        return make_float3(
            transformedLoc.x / width,
            transformedLoc.y / height,
            transformedLoc.z
        )
    }

    /**
     * Shoulders take precedence over hips; with neither configured both sides are null, and
     * hasLeft, hasRight and normalizedCenter keep their reset values.
     */
    private fun normalizeCenter(landmarks: Landmarks) {
        val left: LandmarkWithScore?
        val right: LandmarkWithScore?
        if (shouldersIsConfigured) {
            left = landmarks.getLandmarkWithScore(0, LandmarkDefinition.LeftShoulder)
            right = landmarks.getLandmarkWithScore(0, LandmarkDefinition.RightShoulder)
        } else if (hipsIsConfigured) {
            left = landmarks.getLandmarkWithScore(0, LandmarkDefinition.LeftHip)
            right = landmarks.getLandmarkWithScore(0, LandmarkDefinition.RightHip)
        } else {
            left = null
            right = null
        }
        val leftScore = left?.score
        val rightScore = right?.score
        hasLeft = leftScore != null && leftScore > poseJointScoreFilterThreshold
        hasRight = rightScore != null && rightScore > poseJointScoreFilterThreshold
        if (hasLeft && hasRight) {
            // Only x of the midpoint is kept, as a 0..1 horizontal position used for the centering
            // check.
            normalizedCenter = normalizeToImage((left!!.loc + right!!.loc) / 2f).x
        }
    }

    /**
     * Returns null for a missing landmark or one whose score is at or below the threshold, so weak
     * joints count the same as absent ones.
     */
    private fun getNormalizedLandmark(landmarks: Landmarks, landmark: LandmarkDefinition): Float3? {
        val data = landmarks.getLandmarkWithScore(0, landmark)
        val score = data?.score
        if (data == null || score == null || score <= poseJointScoreFilterThreshold) {
            return null
        }
        return normalizeToImage(data.loc)
    }

    private fun getPoseHeightAndOrientation(
        normalizedBottomLeft: Float3,
        normalizedBottomRight: Float3,
        normalizedTopLeft: Float3,
        normalizedTopRight: Float3
    ): Float {
        // Returns the larger of the horizontal and vertical spans of the four corners, e.g. x from
        // 0.3 to 0.7 and y from 0.2 to 0.9 gives max(0.4, 0.7) = 0.7.
        val normalizedHorizontal = maxOf(
            abs(max(normalizedTopRight.x, normalizedBottomRight.x) -
                    min(normalizedTopLeft.x, normalizedBottomLeft.x)),
            abs(max(normalizedBottomLeft.y, normalizedBottomRight.y) -
                    min(normalizedTopLeft.y, normalizedTopRight.y))
        )
        return normalizedHorizontal
    }

    // The two highest points form the top edge, the two lowest the bottom edge;
    // left and right within each edge are decided by x.
    private fun reassignCorners(corners: List<Float3>): ReassignedCorners {
        // With exactly four points, take(2) and takeLast(2) never share an element.
        val sorted = corners.sortedBy { it.y }
        val (top, bottom) = sorted.take(2) to sorted.takeLast(2)
        val topLeft = top.minBy { it.x }
        val topRight = top.maxBy { it.x }
        val bottomLeft = bottom.minBy { it.x }
        val bottomRight = bottom.maxBy { it.x }
        return ReassignedCorners(bottomLeft, bottomRight, topLeft, topRight)
    }

    /**
     * Returns the strict edge match together with a status chosen from the grace margins.
     */
    private fun checkRestrictions(landmarks: Landmarks): Pair<Boolean, PosePresenceStatus> {
        val leftCorner = topLeft.landmark
        // The right-side corners are the configured left landmarks with handedness switched to
        // right, so one configuration drives both sides.
        val rightCorner = topLeft.landmark.setHandedness(Handedness.RIGHT)

        var normalizedLeftCorner = getNormalizedLandmark(landmarks, leftCorner)
        var normalizedRightCorner = getNormalizedLandmark(landmarks, rightCorner)
        var normalizedBottomLeftCorner = getNormalizedLandmark(landmarks, bottomLeft.landmark)
        var normalizedBottomRightCorner = getNormalizedLandmark(
            landmarks,
            bottomLeft.landmark.setHandedness(Handedness.RIGHT)
        )
        // Corners are reordered only when all four exist; otherwise each stays bound to its own
        // landmark, and a missing one keeps the default negative distances.
        if (normalizedLeftCorner != null &&
            normalizedBottomLeftCorner != null &&
            normalizedRightCorner != null &&
            normalizedBottomRightCorner != null
        ) {
            val reassignedCorners = reassignCorners(
                listOf(
                    normalizedBottomLeftCorner,
                    normalizedBottomRightCorner,
                    normalizedLeftCorner,
                    normalizedRightCorner
                )
            )
            normalizedLeftCorner = reassignedCorners.topLeft
            normalizedRightCorner = reassignedCorners.topRight
            normalizedBottomLeftCorner = reassignedCorners.bottomLeft
            normalizedBottomRightCorner = reassignedCorners.bottomRight
        }

        // Left corners measure their horizontal margin from x = 1 and right corners from x = 0,
        // e.g. x = 0.8 with minDist 0.1 gives 1 - 0.8 - 0.1 = 0.1, which passes.
        val topLeftDistances = normalizedLeftCorner?.let { corner ->
            SideDistances(
                minHorizontal = (1f - corner.x) - topLeft.xDistance.minDist,
                graceHorizontal = (1f - corner.x) - topLeft.xDistance.minDistPlusGrace,
                minVertical = corner.y - topLeft.yDistance.minDist,
                graceVertical = corner.y - topLeft.yDistance.minDistPlusGrace
            )
        } ?: SideDistances()
        val (topLeftMinHorizontalDistance,
            topLeftGraceHorizontalDistance,
            topLeftMinVerticalDistance,
            topLeftGraceVerticalDistance) = topLeftDistances
        val topRightDistances = normalizedRightCorner?.let { corner ->
            SideDistances(
                minHorizontal = corner.x - topLeft.xDistance.minDist,
                graceHorizontal = corner.x - topLeft.xDistance.minDistPlusGrace,
                minVertical = corner.y - topLeft.yDistance.minDist,
                graceVertical = corner.y - topLeft.yDistance.minDistPlusGrace
            )
        } ?: SideDistances()
        val (topRightMinHorizontalDistance,
            topRightGraceHorizontalDistance,
            topRightMinVerticalDistance,
            topRightGraceVerticalDistance) = topRightDistances

        // Bottom corners measure their vertical margin from y = 1, while top corners use y
        // directly.
        val bottomLeftDistances = normalizedBottomLeftCorner?.let { corner ->
            SideDistances(
                minHorizontal = (1f - corner.x) - bottomLeft.xDistance.minDist,
                graceHorizontal = (1f - corner.x) - bottomLeft.xDistance.minDistPlusGrace,
                minVertical = (1f - corner.y) - bottomLeft.yDistance.minDist,
                graceVertical = (1f - corner.y) - bottomLeft.yDistance.minDistPlusGrace
            )
        } ?: SideDistances()
        val (bottomLeftMinHorizontalDistance,
            bottomLeftGraceHorizontalDistance,
            bottomLeftMinVerticalDistance,
            bottomLeftGraceVerticalDistance) = bottomLeftDistances
        val bottomRightDistances = normalizedBottomRightCorner?.let { corner ->
            SideDistances(
                minHorizontal = corner.x - bottomLeft.xDistance.minDist,
                graceHorizontal = corner.x - bottomLeft.xDistance.minDistPlusGrace,
                minVertical = (1f - corner.y) - bottomLeft.yDistance.minDist,
                graceVertical = (1f - corner.y) - bottomLeft.yDistance.minDistPlusGrace
            )
        } ?: SideDistances()
        val (bottomRightMinHorizontalDistance,
            bottomRightGraceHorizontalDistance,
            bottomRightMinVerticalDistance,
            bottomRightGraceVerticalDistance) = bottomRightDistances

        // The left and right flags test the horizontal margins of the left and right corner
        // pairs. The top and bottom flags test the vertical margins of the top and bottom pairs.
        val isMatchingLeftEdge = (topLeftMinHorizontalDistance >= 0 &&
                bottomLeftMinHorizontalDistance >= 0)
        val isMatchingRightEdge = (topRightMinHorizontalDistance >= 0 &&
                bottomRightMinHorizontalDistance >= 0)
        val isMatchingTopEdge = (topLeftMinVerticalDistance >= 0 &&
                topRightMinVerticalDistance >= 0)
        val isMatchingBottomEdge = (bottomLeftMinVerticalDistance >= 0 &&
                bottomRightMinVerticalDistance >= 0)
        val isGraceMatchingLeft = (topLeftGraceHorizontalDistance >= 0 &&
                bottomLeftGraceHorizontalDistance >= 0)
        val isGraceMatchingRight = (topRightGraceHorizontalDistance >= 0 &&
                bottomRightGraceHorizontalDistance >= 0)
        val isGraceMatchingTop = (topLeftGraceVerticalDistance >= 0 &&
                topRightGraceVerticalDistance >= 0)
        val isGraceMatchingBottom = (bottomLeftGraceVerticalDistance >= 0 &&
                bottomRightGraceVerticalDistance >= 0)

        // A flag holds only when both of its corners have a margin of zero or more, so any missing
        // corner makes the flags that use it false.
        val status = when {
            isGraceMatchingLeft && isGraceMatchingRight && isGraceMatchingTop && isGraceMatchingBottom -> {
                // All four grace flags can hold only when every corner was found, since a missing
                // one leaves negative distances, so none of these values is null here.
                val normalizedHeight = getPoseHeightAndOrientation(
                    normalizedBottomLeftCorner!!,
                    normalizedBottomRightCorner!!,
                    normalizedLeftCorner!!,
                    normalizedRightCorner!!
                )
                // If no shoulder or hip midpoint was set, normalizedCenter is Float.MIN_VALUE,
                // which is at most any positive distanceToCenterPosition, so that case yields
                // TOO_FAR_RIGHT.
                if (normalizedHeight < posePresenceMinHeight) {
                    TOO_FAR
                } else if (distanceToCenterPosition > 0f &&
                    normalizedCenter >= 1 - distanceToCenterPosition
                ) {
                    TOO_FAR_LEFT
                } else if (distanceToCenterPosition > 0f &&
                    normalizedCenter <= distanceToCenterPosition
                ) {
                    TOO_FAR_RIGHT
                } else {
                    OK
                }
            }

            // Vertical failures are checked before horizontal ones, so a person off both the top
            // and the bottom is TOO_CLOSE even when the sides also fail.
            !isGraceMatchingTop && !isGraceMatchingBottom -> TOO_CLOSE
            !isGraceMatchingTop -> TOO_HIGH
            !isGraceMatchingBottom -> TOO_LOW
            !isGraceMatchingLeft && !isGraceMatchingRight -> TOO_CLOSE
            // Which direction gets reported depends on hasLeft and hasRight from normalizeCenter;
            // if a side fails without that flag set, the result is BAD_POSE.
            !isGraceMatchingLeft && hasRight -> TOO_FAR_LEFT
            !isGraceMatchingRight && hasLeft -> TOO_FAR_RIGHT
            else -> BAD_POSE
        }

        // The match flag uses the minDist margins, while the status uses minDistPlusGrace, so a
        // frame can count as matched and still report a non-OK status, or the other way round.
        return Pair(
            isMatchingLeftEdge &&
                    isMatchingRightEdge &&
                    isMatchingTopEdge &&
                    isMatchingBottomEdge,
            status
        )
    }

    // Missing corners default to a tiny negative distance so they never count as matching.
    private data class SideDistances(
        val minHorizontal: Float = -Float.MIN_VALUE,
        val graceHorizontal: Float = -Float.MIN_VALUE,
        val minVertical: Float = -Float.MIN_VALUE,
        val graceVertical: Float = -Float.MIN_VALUE
    )

    private data class ReassignedCorners(
        val bottomLeft: Float3,
        val bottomRight: Float3,
        val topLeft: Float3,
        val topRight: Float3
    )

    /**
     * normalizeCenter must run first because checkRestrictions reads hasLeft, hasRight and
     * normalizedCenter.
     */
    private fun checkPose(landmarks: Landmarks): Pair<Boolean, PosePresenceStatus> {
        normalizeCenter(landmarks = landmarks)
        return checkRestrictions(landmarks = landmarks)
    }

    /**
     * The counter counts agreeing frames in a row. With minNumberOfMatchesForMatching = 3, three
     * matched frames take it 3→2→1→0 and set isMatching, and any miss in between resets it to 3.
     * If the reset value is 0 or less, it passes the check at once, so the state flips whatever
     * the frame's result.
     */
    private fun updateMatchingState(
        matched: Boolean,
        status: PosePresenceStatus
    ) {
        presenceStatus = status
        if (wasMatching) {
            if (matched) minCountForSwitch = minNumberOfNonMatchesForNotMatching
            else minCountForSwitch--

            if (minCountForSwitch <= 0) {
                isMatching = false
                minCountForSwitch = minNumberOfMatchesForMatching
            }
        } else {
            if (matched) minCountForSwitch--
            else minCountForSwitch = minNumberOfMatchesForMatching

            if (minCountForSwitch <= 0) {
                isMatching = true
                minCountForSwitch = minNumberOfNonMatchesForNotMatching
            }
        }
    }

    /**
     * Call once per frame in order; the counter state carries over between calls.
     */
    fun checkPresence(
        landmarks: Landmarks,
        camera: Camera,
        rotation: Rotation
    ): PosePresenceDetector {
        // Taken before the update, so the result shows whether this frame changed the debounced
        // state.
        wasMatching = isMatching
        reset()

        setCurrentPoseValues(camera, rotation)
        val (matched, status) = checkPose(landmarks)
        updateMatchingState(matched, status)

        // status is this frame's raw result, while isMatching is the debounced state.
        return PosePresenceDetector(
            wasMatching = wasMatching,
            isMatching = isMatching,
            status = status,
            personId = personId
        )
    }
}
