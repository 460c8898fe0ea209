/*
 * Computes, for each person, a series of distances between two configured keypoints and reduces a
 * series to one number with the configured aggregation function. transform loads timed landmarks
 * for the requested persons and calls getDistances for each one. It can also average that series
 * with the series for the mirrored keypoint pair, then stores the result under the packed person
 * id. getDistances decodes the packed id, resolves both keypoints across every frame and measures
 * their distance using only the axes chosen by the projection. Every method reads the
 * configuration and none changes it.
 */
package com.rennorel.engine.analytics.pose.motion

import com.rennorel.engine.analytics.motion.utils.Projection
import com.rennorel.engine.analytics.motion.utils.pairwiseAverage
import com.rennorel.engine.analytics.pose.TimedLandmarksContainer
import com.rennorel.engine.analytics.pose.motion.configuration.MotionMetricConfiguration
import com.rennorel.engine.analytics.pose.motion.configuration.MotionMetricDistanceConfiguration
import com.rennorel.engine.analytics.pose.posecore.Handedness
import com.rennorel.engine.analytics.pose.posecore.PersonIdHandedness
import com.rennorel.engine.analytics.pose.posecore.TimedLandmarks
import com.rennorel.engine.analytics.pose.semantic.BodyParts
import com.rennorel.engine.analytics.pose.utils.getTimedLandmarks
import kotlinx.serialization.Serializable
import kotlin.math.min
import kotlin.math.sqrt

@Serializable
class MotionMetricDistance(
    override val configuration: MotionMetricDistanceConfiguration
) : MotionMetric<MotionMetricConfiguration>() {

    /**
     * Returns one distance per frame position, never more than the shorter of the two resolved
     * keypoint series.
     */
    private fun getDistances(
        personId: PersonIdHandedness,
        timedLandmarks: Array<TimedLandmarks>,
        referenceBodyPart: BodyParts.KeyPoint,
        otherBodyPart: BodyParts.KeyPoint
    ): FloatArray {
        val projection = configuration.projection
        val bodyPartResolver = configuration.bodyPartResolver
        // The frame landmarks keep their input order and are spread as varargs, so each resolver
        // call sees every frame.
        val landmarks = timedLandmarks.map { it.landmarks }.toTypedArray()

        // The packed id keeps the handedness in its top byte and the 1-based person index below it
        val personIndex = (personId.storage and 0xffffff) - 1
        // For example, storage 0x01000003 gives handedness ordinal 1 and person index 2.
        val handedness = Handedness.entries[personId.storage shr 24]

        // Resolves the reference keypoint for this person and handedness in every frame, keeping
        // the per-axis coordinate arrays read below.
        val referencePredictions = bodyPartResolver.resolvePointsDecomposed(
            referenceBodyPart,
            personIndex,
            handedness,
            *landmarks
        ).notNull

        val otherPredictions = bodyPartResolver.resolvePointsDecomposed(
            otherBodyPart,
            personIndex,
            handedness,
            *landmarks
        ).notNull

        // A failed require throws IllegalArgumentException, which transform catches, so this
        // person is dropped from the result.
        require(
            !referencePredictions.isEmpty() && !otherPredictions.isEmpty()
        ) { "No point found in predictions, perhaps the body parts are not supported by the model." }

        // Frames are paired by position, so sizes of 10 and 8 give 8 distances and the last 2
        // reference entries are ignored.
        val temporalLength = min(referencePredictions.size, otherPredictions.size)
        val distances = FloatArray(temporalLength)

        // Each branch uses only the axes its projection names. The single-axis branches take the
        // square root of a square, which yields the absolute difference, so the order of
        // subtraction does not matter there.
        when (projection) {
            Projection.XYZ -> {
                for (i in 0 until temporalLength) {
                    val dx = referencePredictions.xCoordinates[i] - otherPredictions.xCoordinates[i]
                    val dy = referencePredictions.yCoordinates[i] - otherPredictions.yCoordinates[i]
                    val dz = referencePredictions.zCoordinates[i] - otherPredictions.zCoordinates[i]
                    // For example, dx = 3, dy = 4 and dz = 0 give 5.
                    distances[i] = sqrt(dx * dx + dy * dy + dz * dz)
                }
            }

            Projection.XY -> {
                for (i in 0 until temporalLength) {
                    val dx = referencePredictions.xCoordinates[i] - otherPredictions.xCoordinates[i]
                    val dy = referencePredictions.yCoordinates[i] - otherPredictions.yCoordinates[i]
                    distances[i] = sqrt(dx * dx + dy * dy)
                }
            }

            Projection.XZ -> {
                for (i in 0 until temporalLength) {
                    val dx = referencePredictions.xCoordinates[i] - otherPredictions.xCoordinates[i]
                    val dz = referencePredictions.zCoordinates[i] - otherPredictions.zCoordinates[i]
                    distances[i] = sqrt(dx * dx + dz * dz)
                }
            }

            Projection.YZ -> {
                for (i in 0 until temporalLength) {
                    val dy = referencePredictions.yCoordinates[i] - otherPredictions.yCoordinates[i]
                    val dz = referencePredictions.zCoordinates[i] - otherPredictions.zCoordinates[i]
                    distances[i] = sqrt(dy * dy + dz * dz)
                }
            }

            Projection.X -> {
                for (i in 0 until temporalLength) {
                    val dx = otherPredictions.xCoordinates[i] - referencePredictions.xCoordinates[i]
                    // For example, x values of 0.7 and 0.3 give 0.4 whichever one is subtracted.
                    distances[i] = sqrt(dx * dx)
                }
            }

            Projection.Y -> {
                for (i in 0 until temporalLength) {
                    val dy = otherPredictions.yCoordinates[i] - referencePredictions.yCoordinates[i]
                    distances[i] = sqrt(dy * dy)
                }
            }

            Projection.Z -> {
                for (i in 0 until temporalLength) {
                    val dz = otherPredictions.zCoordinates[i] - referencePredictions.zCoordinates[i]
                    distances[i] = sqrt(dz * dz)
                }
            }
        }

        return distances
    }

    override fun transform(
        poses: Array<TimedLandmarksContainer>,
        personIds: List<Int>
    ): Map<PersonIdHandedness, FloatArray> {
        // Yields pairs of packed person id and that person's frames, limited to the configured
        // coordinate system, requested persons and handedness.
        val timedLandmarks = getTimedLandmarks(
            poses,
            coordinateSystem = configuration.coordinateSystem,
            personIds = personIds,
            handedness = configuration.handedness
        )

        val referenceBodyPart = configuration.bodyPart
        val otherBodyPart = configuration.otherBodyPart

        // An entry is put only after every distance step for that person has succeeded, so a
        // failure leaves no partial entry.
        return mutableMapOf<PersonIdHandedness, FloatArray>().apply {
            timedLandmarks.forEach { (personId, timedLandmarks) ->
                try {
                    var distances = getDistances(
                        personId,
                        timedLandmarks,
                        referenceBodyPart,
                        otherBodyPart
                    )

                    // The second call uses the opposite keypoint of each pair, or the same one
                    // where there is none. If it throws, the whole person is dropped even though
                    // the first series succeeded.
                    if (configuration.averageWithMirroredBodyParts) {
                        distances = pairwiseAverage(
                            distances,
                            getDistances(
                                personId,
                                timedLandmarks,
                                referenceBodyPart.oppositeOrSame,
                                otherBodyPart.oppositeOrSame
                            )
                        )
                    }

                    put(personId, distances)
                } catch (error: Exception) {
                    // Persons whose distances cannot be computed are left out of the result
                }
            }
        }
    }

    /**
     * Reduces one distance series to a single value with the configured aggregation function. An
     * empty array is passed through unchanged.
     */
    override fun aggregate(values: FloatArray): Float {
        return configuration.aggregationFunction.func(values)
    }
}
