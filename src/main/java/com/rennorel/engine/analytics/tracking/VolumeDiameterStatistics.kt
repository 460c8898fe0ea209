/*
 * Keeps an axis-aligned bounding box of the predicted locations of a track and reports its
 * diagonal length as the statistic. Each location is reduced to one point. Three values are used
 * as x, y, z. Any other size is read as x, y, width, height, and the box centre is used with z =
 * 0. add grows the box one point at a time. remove keeps the box unless a removed point touches
 * one of its faces, in which case it rebuilds the box from smoothTrajectory. The scalar update
 * methods do nothing.
 */
package com.rennorel.engine.analytics.tracking

import com.rennorel.engine.math.make_float3
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

/**
 * Statistics model used to calculate the volume diameter for all locations of a [com.rennorel.engine.analytics.tracking.Track].
 */
public class VolumeDiameterStatistics<TD : ITrackableDetection, TL : ITrackedLocation> :
    TrackStatisticsModel<TD, TL> {
    /**
     * Returns an empty instance; the current bounds and diameter are not carried over.
     */
    override fun copyOrCreateNew(): TrackStatisticsModel<TD, TL> =
        VolumeDiameterStatistics()

    /**
     * Stays 0 until the box spans two distinct points.
     */
    override val statistics: Float get() = volumeDiameter

    override fun add(value: Float) {} // noop
    /**
     * A location that is neither three long nor at least four long makes the index reads throw.
     */
    override fun add(motionResult: IMotionResult<TD, TL>) {
        val location = motionResult.prediction.location
        val newPoint = if (location.size == 3) {
            make_float3(
                location[0],
                location[1],
                location[2],
            )
        } else {
            // Centre of an x, y, width, height box: [10, 20, 4, 6] gives (12, 23, 0).
            make_float3(
                location[0] + location[2]/2,
                location[1] + location[3]/2,
                0f,
            )
        }

        // The origin point is ignored here and in the rebuild inside remove, so both paths skip
        // the same points.
        if (newPoint.x == 0f && newPoint.y == 0f && newPoint.z == 0f) {
            return
        }

        // A point inside the box cannot change the diameter. While the bounds are still infinite
        // this test fails, so the first point always gets through.
        if (minX <= newPoint.x && newPoint.x <= maxX &&
            minY <= newPoint.y && newPoint.y <= maxY &&
            minZ <= newPoint.z && newPoint.z <= maxZ
        ) {
            return
        }

        // For the first point, min(x, +inf) = x and max(x, -inf) = x, so the box shrinks to that
        // point and the diameter is 0.
        val newMinX = min(newPoint.x, minX)
        val newMaxX = max(newPoint.x, maxX)
        val newMinY = min(newPoint.y, minY)
        val newMaxY = max(newPoint.y, maxY)
        val newMinZ = min(newPoint.z, minZ)
        val newMaxZ = max(newPoint.z, maxZ)

        minX = newMinX
        maxX = newMaxX
        minY = newMinY
        maxY = newMaxY
        minZ = newMinZ
        maxZ = newMaxZ

        val xDiff = maxX - minX
        val yDiff = maxY - minY
        val zDiff = maxZ - minZ

        // Diagonal of the box: min (0, 0, 0) and max (3, 4, 0) give sqrt(9 + 16 + 0) = 5.
        volumeDiameter = sqrt(xDiff * xDiff + yDiff * yDiff + zDiff * zDiff)
    }

    override fun remove(smoothTrajectory: List<IMotionResult<TD, TL>>, removedMotionResults: List<IMotionResult<TD, TL>>) {
        // Nothing removed means the box cannot change.
        if (removedMotionResults.isEmpty()) {
            return
        }

        // Check list to short circuit full recomputation if necessary
        val hasExtremaToRemove = run {
            // For four-value locations z is 0, which equals minZ once any point has been added, so
            // every such removal forces a full rebuild.
            for (motionResult in removedMotionResults) {
                val location = motionResult.prediction.location
                val newPoint = if (location.size == 3) {
                    make_float3(
                        location[0],
                        location[1],
                        location[2],
                    )
                } else {
                    make_float3(
                        location[0] + location[2]/2,
                        location[1] + location[3]/2,
                        0f,
                    )
                }

                // Only a point lying on a face can be the one that defines a bound.
                if (newPoint.x == minX ||
                    newPoint.x == maxX ||
                    newPoint.y == minY ||
                    newPoint.y == maxY ||
                    newPoint.z == minZ ||
                    newPoint.z == maxZ
                ) {
                    return@run true
                }
            }

            // No removed point touched a face, so the bounds and the diameter are left as they
            // are.
            return@run false
        }

        if (hasExtremaToRemove) {
            // Starts from the empty-box sentinels so the first usable point sets every bound.
            var newMinX = Float.POSITIVE_INFINITY
            var newMaxX = Float.NEGATIVE_INFINITY
            var newMinY = Float.POSITIVE_INFINITY
            var newMaxY = Float.NEGATIVE_INFINITY
            var newMinZ = Float.POSITIVE_INFINITY
            var newMaxZ = Float.NEGATIVE_INFINITY

            for (motionResult in smoothTrajectory) {
                val location = motionResult.prediction.location
                val newPoint = if (location.size == 3) {
                    make_float3(
                        location[0],
                        location[1],
                        location[2],
                    )
                } else {
                    make_float3(
                        location[0] + location[2]/2,
                        location[1] + location[3]/2,
                        0f,
                    )
                }

                if (newPoint.x == 0f && newPoint.y == 0f && newPoint.z == 0f) {
                    continue
                }

                newMinX = min(newPoint.x, newMinX)
                newMaxX = max(newPoint.x, newMaxX)
                newMinY = min(newPoint.y, newMinY)
                newMaxY = max(newPoint.y, newMaxY)
                newMinZ = min(newPoint.z, newMinZ)
                newMaxZ = max(newPoint.z, newMaxZ)
            }

            minX = newMinX
            maxX = newMaxX
            minY = newMinY
            maxY = newMaxY
            minZ = newMinZ
            maxZ = newMaxZ

            // No usable point was found, so the bounds stay at their initial sentinels and the
            // next add starts a new box.
            if (minX == Float.POSITIVE_INFINITY ||
                minY == Float.POSITIVE_INFINITY ||
                minZ == Float.POSITIVE_INFINITY ||
                maxX == Float.NEGATIVE_INFINITY ||
                maxY == Float.NEGATIVE_INFINITY ||
                maxZ == Float.NEGATIVE_INFINITY
            ) {
                volumeDiameter = 0f
                return
            }

            val xDiff = maxX - minX
            val yDiff = maxY - minY
            val zDiff = maxZ - minZ

            volumeDiameter = sqrt(xDiff * xDiff + yDiff * yDiff + zDiff * zDiff)
        }
    }

    /**
     * Scalar removals have no meaning for a box of positions.
     */
    override fun remove(value: Float) {} // noop
    override fun removeOldest() {} // noop

    /**
     * The infinite sentinels mark an empty box.
     */
    private var minX = Float.POSITIVE_INFINITY
    private var maxX = Float.NEGATIVE_INFINITY
    private var minY = Float.POSITIVE_INFINITY
    private var maxY = Float.NEGATIVE_INFINITY
    private var minZ = Float.POSITIVE_INFINITY
    private var maxZ = Float.NEGATIVE_INFINITY

    private var volumeDiameter: Float = 0f
}
