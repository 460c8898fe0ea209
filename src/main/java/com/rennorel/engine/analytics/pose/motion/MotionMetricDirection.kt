package com.rennorel.engine.analytics.pose.motion

import com.rennorel.engine.analytics.motion.utils.Direction
import com.rennorel.engine.analytics.pose.KeyPointPredictions
import com.rennorel.engine.analytics.pose.TimedLandmarksContainer
import com.rennorel.engine.analytics.pose.motion.configuration.MotionMetricConfiguration
import com.rennorel.engine.analytics.pose.motion.configuration.MotionMetricDirectionConfiguration
import com.rennorel.engine.analytics.pose.posecore.PersonIdHandedness
import com.rennorel.engine.analytics.pose.utils.getTimedLandmarks
import com.rennorel.engine.math.percentile

import kotlinx.serialization.Serializable

/**
 * Motion metric which represents how far a body part moves in the specified direction. The
 * pair-wise differences of its positions along the matching axis are aggregated with a percentile.
 *
 * @property configuration The configuration of the motion metric.
 * @property percentile The percentile to use for the maximum distance.
 */
@Serializable
class MotionMetricDirection(
    override val configuration: MotionMetricDirectionConfiguration,

    private val percentile: Float = 95f
) : MotionMetric<MotionMetricConfiguration>() {

    /**
     * Calculates the pair-wise distances of the predictions in the relevant direction.
     *
     * @param positions The positions object containing X, Y and Z coordinates of the predictions.
     * @return The distances.
     */
    private fun getDistancesByDirection(positions: KeyPointPredictions): FloatArray {
        // Each axis serves two opposite directions; the sign is only resolved later, when
        // aggregating.
        return when (configuration.direction) {
            Direction.Up, Direction.Down -> this.getDistances(positions.yCoordinates)
            Direction.Right, Direction.Left -> this.getDistances(positions.xCoordinates)
            Direction.Forward, Direction.Backward -> this.getDistances(positions.zCoordinates)
        }
    }

    /**
     * Gets the maximum distance of the predictions in the relevant direction.
     *
     * @param distances The distances of the predictions in the relevant direction.
     * @return The maximum distance.
     */
    private fun getMaxDistanceByDirection(distances: FloatArray): Float {
        return when (configuration.direction) {
            // Up, Left and Backward take the percentile of the differences as they are, while the
            // other three negate them first, so movement the opposite way along the same axis
            // reads as positive.
            Direction.Up, Direction.Left, Direction.Backward -> getMaxDistancePositive(distances)
            Direction.Down, Direction.Right, Direction.Forward -> getMaxDistanceNegative(distances)
        }
    }

    /**
     * Gets the positive maximum distance of the predictions in the relevant direction.
     *
     * @param distances The distances of the predictions in the relevant direction.
     * @return The positive maximum distance.
     */
    private fun getMaxDistancePositive(
        distances: FloatArray,
    ): Float =
        percentile(distances, percentile) ?: 0f

    /**
     * Gets the negative maximum distance of the predictions in the relevant direction.
     *
     * @param distances The distances of the predictions in the relevant direction.
     * @return The negative maximum distance.
     */
    private fun getMaxDistanceNegative(
        distances: FloatArray,
    ): Float =
        percentile(
            distances.map { -it }.toFloatArray(),
            percentile
        ) ?: 0f

    /**
     * Iterates through the positions and calculates the distances in the relevant direction.
     *
     * @param positionsInRelevantDirection The positions of the predictions in the relevant direction.
     * @return The distances.
     */
    private fun getDistances(positionsInRelevantDirection: FloatArray): FloatArray {

        val n = positionsInRelevantDirection.size

        // Pairs include each index with itself, so the count is n(n+1)/2 rather than n(n-1)/2; for
        // n = 4 that is 10 entries, four of them zero.
        val distanceCount = n * (n + 1) / 2

        var distances = FloatArray(distanceCount)

        var i = 0
        positionsInRelevantDirection.forEachIndexed { index, value ->
            for (j in index until n) {
                // Each entry is the later position minus the earlier one, so its sign shows which
                // way along the axis the part moved as the index grows.
                distances[i++] = positionsInRelevantDirection[j] - value
            }
        }

        return distances
    }

    /**
     * Resolves the configured body part for every person and computes its pair-wise distances.
     */
    override fun transform(
        poses: Array<TimedLandmarksContainer>,
        personIds: List<Int>
    ): Map<PersonIdHandedness, FloatArray> =
        getTimedLandmarks(
            poses,
            configuration.coordinateSystem,
            personIds,
            configuration.handedness
        ).mapValues { (key, predictions) ->
            if (predictions.isEmpty()) {
                // Throwing here aborts the whole transform, so one person with no predictions
                // gives no result for any person.
                throw RuntimeException("No valid predictions found.")
            }

            this.getDistancesByDirection(
                configuration.bodyPartResolver.resolvePointsDecomposed(
                    configuration.bodyPart,
                    key.personId - 1,
                    key.handedness,
                    *predictions
                        .map { it.landmarks }
                        .toTypedArray()
                ).notNull
            )
        }

    override fun aggregate(values: FloatArray): Float =
        if (values.size > 1) {
            // A single position yields only its own zero self-pair, so at least two values are
            // needed for a non-zero result.
            getMaxDistanceByDirection(values)
        } else {
            0f
        }
}
