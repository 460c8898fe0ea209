package com.rennorel.engine.analytics.soccer.kickofflocation

import com.rennorel.engine.analytics.ball.BallLocation
import com.rennorel.engine.analytics.soccer.Kick
import com.rennorel.engine.analytics.soccer.pipeline.KickOffDetectionLogger as kickOffDetectionLogger
import com.rennorel.engine.camera.FrameMeta
import com.rennorel.engine.camera.worldPosition
import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.make_float2
import com.rennorel.engine.math.make_float3
import com.rennorel.engine.math.toDegree
import com.rennorel.engine.math.toRadian
import com.rennorel.engine.utils.units.MeasureUnit
import com.rennorel.engine.utils.units.Measurement
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

class KickOffLocationFinder(
    val kfDelayInFrames: Int = 4,
    val maxAngleDeviation: Float = 10f,
    val minSegmentLength: Int = 4,
    val filterWindowSize: Int = 11
)
{
    fun findLastDeadBallLocation(
        trajectory: List<BallLocation>,
    ): Kick? {
        // Fewer than 20 samples returns null without searching.
        if (trajectory.size < 20) {
            KickOffLocationLogger.debug { "KickOffDet: findLastDeadBallLocation: trajectory is too short! ${trajectory.size}" }
            return null
        }
        val trajectoryReversed = trajectory.asReversed()
        var deadBallIndex = 0
        var deadBallFound = false
        // Index 0 is the newest sample, so the first still window found is the latest one; i stops
        // at size - 10 so the window always fits.
        for (i in 0..trajectoryReversed.size - 10) {
            val trajectoryWindow = trajectoryReversed.subList(i, i + 10)
                .filter { (it.locConfidence ?: 0.0f) > 0.0f }
                .map { it.location }

            // A window with any sample of null or non-positive confidence is skipped entirely.
            if (trajectoryWindow.size < 10) {
                continue
            }
            val s: Float3 = trajectoryWindow.reduce { a, b -> a + b }
            val ss: Float3 = trajectoryWindow.map { it.elementWiseMult(it) }.reduce { a, b -> a + b }
            val n: Int = trajectoryWindow.size
            // Per-axis sample variance from sum and sum of squares; e.g. x values 1, 2, 3 give (14
            // - 36/3) / 2 = 1.
            val variance = (ss - (s.elementWiseMult(s) / n.toFloat())) / (n.toFloat() - 1)

            // The threshold applies to the length of the per-axis variance vector.
            if (variance.length() < 0.0005) {
                //this is the frame where the dead ball is found
                deadBallIndex = i
                deadBallFound = true
                KickOffLocationLogger.debug { "KickOffDet: dead ball detected! idx=$deadBallIndex / position: ${trajectoryReversed[i]}" }
                break
            }
        }

        val kickOffLoc = if (deadBallFound)
            // Reports the newest sample of that still window, with zero speed.
            Kick(trajectoryReversed[deadBallIndex].location, Measurement(number = 0, unit = MeasureUnit.MetersPerSecond), trajectoryReversed[deadBallIndex].timestamp)
        else {
            KickOffLocationLogger.debug { "KickOffDet: No dead ball detected" }
            null
        }

        return kickOffLoc
    }

    fun findMovingKickOffLocation(trajectory: List<BallLocation>, arFrames: List<FrameMeta>? = null): Kick? {
        // Reversed so index 0 is the newest sample; indices below refer to this filtered list.
        val trajectoryReversed = trajectory.filter { it.velocity != null }
            .also {
                kickOffDetectionLogger.debug { "filtering out ${trajectory.count { it.velocity == null }} elements due to velocity==null"}
            }.reversed()
        // Input: x = horizontal direction (positive to the right)
        //        y = something floor related (make sure x and z coordinates are horizontal w.r.t. the floor!)
        //        z = vertical direction (positive away from the user!)
        //        origin does not matter since only velocity vectors are used
        val velocityVectors: List<Float3> = trajectoryReversed.mapNotNull { it.velocity }
        // calculateTrajectorySegments reads index 0, so an empty list must stop here.
        if (velocityVectors.isEmpty()) {
            return null
        }

        // Heading in the horizontal x-z plane; y plays no part.
        val velocityanglesUnfiltered: List<Float> = unwrapAngles(velocityVectors. map{ atan2(it.z.toDouble(), it.x.toDouble()).toFloat() })
        val velocityanglesFiltered = medianFilter(velocityanglesUnfiltered, filterWindowSize)
        val speeds: List<Float> = velocityVectors.map{ it.length() }
        kickOffDetectionLogger.debug { "speeds = $speeds" }
        kickOffDetectionLogger.debug { "velocityanglesUnfiltered = ${velocityanglesUnfiltered.map { it.toDegree }}" }
        kickOffDetectionLogger.debug { "velocityangles = ${velocityanglesFiltered.map { it.toDegree }}" }

        // maxAngleDeviation is held in degrees and converted here.
        val (segments, idxShot) = calculateTrajectorySegments(
            velocityanglesFiltered,
            speeds,
            maxAngleDeviation.toRadian,
            minSegmentLength
        )
        kickOffDetectionLogger.debug { "segments = $segments" }

        // It is theoretically possible that a shot outside the field of view is detected as having a segment length of 1,
        // which would result in a kick location over the total length of the ball track.
        // Therefore, we explicitly check for this case here and if it's given, we use an alternative strategy to find the kick location:
        // Closest point on the extension of the ball track to the camera.
        val idxShot1 = if (segments.size == 1) {
            kickOffDetectionLogger.debug { "No shot found. Trajectory started outside the field of view." }
            // Prefer the frame matching the oldest remaining sample, else the first frame.
            val relevantFrame = arFrames?.find{ it.timestamp == trajectoryReversed.last().timestamp
            }
            ?: arFrames?.firstOrNull()
            val floorY = relevantFrame?.floorY
            val cameraPosition = relevantFrame?.camera?.worldPosition
            val timestamp = relevantFrame?.timestamp ?: trajectoryReversed.last().timestamp
            val shotLocation =
                if (cameraPosition != null) getClosestPointToCameraOnExtendedTrajectory(trajectoryReversed.last().location, segments[0].meanVelocityAngle, cameraPosition)
                else null

            if (shotLocation != null) {
                kickOffDetectionLogger.debug { "Found a kick! Using camera position as kick location"}
                // The floor height replaces y when the frame provides one.
                return Kick(make_float3(shotLocation.x, floorY?: shotLocation.y, shotLocation.z), Measurement(number = 0, unit = MeasureUnit.MetersPerSecond), timestamp)
            }

            kickOffDetectionLogger.debug { "No shot found. Using first value of trajectory" }

            // Use the first frame where our trajectory started. (Minus delay time)
            trajectoryReversed.size - 1 - kfDelayInFrames
        } else {
            // idxShot == -1 if no shot found.
            idxShot
        }
        if (idxShot1 == -1) {
            kickOffDetectionLogger.debug { "No shot in motion detected" }
            return null
        }

        // Indices count backwards in time, so adding the delay moves to earlier samples; the
        // result is clamped to the oldest sample, which the single-segment fallback also lands on.
        val idxShot2 = min(idxShot1 + kfDelayInFrames, trajectoryReversed.size - 1)

        kickOffDetectionLogger.debug { "Found shot in motion! $idxShot2 / ${(trajectoryReversed.size - 1)}" }

        return Kick(trajectoryReversed[idxShot2].location, Measurement(number = 0, unit = MeasureUnit.MetersPerSecond), trajectoryReversed[idxShot2].timestamp)
    }


    /**
     * Shift each angle by whole turns so it stays within pi of the previous one.
     */
    private fun unwrapAngles(angles: List<Float>): List<Float> {
        val unwrapped = mutableListOf<Float>()
        for (angle in angles) {
            var a = angle
            val prev = unwrapped.lastOrNull()
            if (prev != null) {
                while (a - prev > PI) a -= (2 * PI).toFloat()
                while (a - prev < -PI) a += (2 * PI).toFloat()
            }
            unwrapped.add(a)
        }
        return unwrapped
    }

    /**
     * Apply a median filter to a list of values.
     */
    private fun medianFilter(values: List<Float>, windowSize: Int): List<Float> {
        val filteredValues = mutableListOf<Float>()
        val n = values.size

        for (i in 0 until n) {
            val halfWindow = windowSize / 2
            val startingValueTrajectoryWindow = max(0, i - halfWindow)
            val endingValueTrajectoryWindow = min(n, i + halfWindow + 1)
            val window = values.subList(startingValueTrajectoryWindow, endingValueTrajectoryWindow).sorted()
            // Windows are truncated near the ends; for an even size this takes the upper middle
            // value, e.g. at i = 0 with window 11 it takes the 4th of 6 sorted values.
            val median = window[window.size / 2]
            filteredValues.add(median)
        }

        return filteredValues
    }

    // Update the list of segments if the current segment is long enough
    private fun maybeUpdateSegmentList (
        currTrajectorySegment: TrajectorySegment,
        minSegmentLength: Int,
        segmentListToUpdate: MutableList<TrajectorySegment> )
    {
        if (currTrajectorySegment.indices.size >= minSegmentLength){
            segmentListToUpdate.add(currTrajectorySegment)
        }
    }

    // Iterate through the trajectory and calculate the mean velocity angle for each segment
    private fun calculateTrajectorySegments(
        medianAngles: List<Float>,
        speeds: List<Float>,
        maxAngleDeviation: Float,
        minSegmentLength: Int
    ): Pair<List<TrajectorySegment>, Int> {
        val segments = mutableListOf<TrajectorySegment>()
        var currTrajectorySegment = TrajectorySegment(mutableListOf(0), meanVelocityAngle = medianAngles[0], meanSpeed = speeds[0])
        var idxKick = -1
        for (i in 1 until speeds.size) {
            // Compared against the segment's running mean angle, in radians, not against the
            // previous sample.
            if (abs(medianAngles[i] - currTrajectorySegment.meanVelocityAngle) < maxAngleDeviation) {
                currTrajectorySegment.indices.add(i)
                currTrajectorySegment.meanVelocityAngle = movingAverage(
                    currTrajectorySegment.meanVelocityAngle,
                    medianAngles[i],
                    currTrajectorySegment.indices.size
                )
                currTrajectorySegment.meanSpeed =
                    movingAverage(currTrajectorySegment.meanSpeed, speeds[i], currTrajectorySegment.indices.size)
            } else {
                // Segments shorter than minSegmentLength are dropped, so a kick is only judged
                // between kept segments.
                maybeUpdateSegmentList(currTrajectorySegment, minSegmentLength, segments)
                currTrajectorySegment = TrajectorySegment(mutableListOf(i), meanVelocityAngle = medianAngles[i], meanSpeed = speeds[i])
                // Only closed segments are checked here; the segment just started is added after
                // the loop.
                idxKick = checkForKick(segments)
                if (idxKick != -1)
                {
                    break
                }
            }
        }
        maybeUpdateSegmentList(currTrajectorySegment, minSegmentLength, segments)
        if (idxKick == -1)
        {
            idxKick = checkForKick(segments)
        }
        return Pair(segments, idxKick)
    }

    private fun checkForKick(
        segments: List<TrajectorySegment>
    ): Int {
        // Segments run newest to oldest, so the last kept segment is the oldest; a kick is
        // reported when the segment just after it in time is faster.
        return if (segments.size >= 2 && checkIfEnergyIncreased(segments.last(), segments[segments.lastIndex - 1])) {
            // This is the newest sample of the slower, older segment, the last one before the
            // speed rises.
            segments.last().indices.first()
        }
        else -1
    }

    private fun checkIfEnergyIncreased(
        segment1: TrajectorySegment,
        segment2: TrajectorySegment
    ): Boolean {
        return segment2.meanSpeed > segment1.meanSpeed
    }

    // Calculate the moving average
    private fun movingAverage(oldValue: Float, newValue: Float, n: Int): Float {
        // Incremental mean where n already counts the new value; e.g. old 2, new 5, n 3 gives 3.
        return oldValue + (newValue - oldValue) / n
    }
}

/**
 * Returns the closest point to the camera on the line that runs through P1 in the direction of P2.
 */
fun getClosestPointToCameraOnExtendedTrajectory(
    point: Float3,
    angle: Float,
    cameraPosition: Float3,
    maxDistance: Float = 1f
): Float3? {
    // Works in the ground plane: y is dropped, and z becomes the second 2D coordinate.
    val P1 = make_float2(point.x, point.z)
    // P2 lies one unit from P1 along angle in radians, so A² + B² is 1 up to rounding and never
    // zero.
    val P2 = P1 + make_float2(cos(angle), sin(angle))
    val cameraPosition2D = make_float2(cameraPosition.x, cameraPosition.z)

    kickOffDetectionLogger.info { "P1: $P1 P2:$P2 C:$cameraPosition2D" }

    // Extract coefficients for the line equation (Ax + By + C = 0)
    val A = P1.y - P2.y
    val B = P2.x - P1.x
    val C = P1.x * P2.y - P2.x * P1.y

    // Calculate the distance from the Camera to the line
    val distance = abs(A * cameraPosition2D.x + B * cameraPosition2D.y + C) / sqrt(A.pow(2f) + B.pow(2f))
    kickOffDetectionLogger.info { "distance: $distance" }

    // Calculate the closest point on the line
    val x = (B * (B * cameraPosition2D.x - A * cameraPosition2D.y) - A * C) / (A.pow(2f) + B.pow(2f))
    val y = (A * (-B * cameraPosition2D.x + A * cameraPosition2D.y) - B * C) / (A.pow(2f) + B.pow(2f))
    // The returned point keeps the camera's height, not the input point's.
    val closestPoint = make_float3(x, cameraPosition.y, y)
    kickOffDetectionLogger.info { "closest point on line: $closestPoint"}

    // Example: point at the origin, angle 0, camera at x=3, z=2 gives distance 2 and closest point
    // (3, h, 0), so the default limit of 1 returns null.
    return if(distance < maxDistance) closestPoint else null
}
