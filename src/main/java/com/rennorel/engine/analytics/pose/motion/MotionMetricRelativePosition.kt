/*
 * Measures, per person and handedness track, a per-frame signed difference between two configured
 * body parts along the axis chosen by the relative position, then reduces each series with the
 * configured aggregation function. transform gets timed landmarks through getTimedLandmarks and
 * keeps only frames whose metadata define every key point of both parts. It resolves both parts
 * through the configured resolver and passes the two prediction sets to getBodyPartDifferences.
 * Tracks with no qualifying frames, or with empty or unequal predictions, are left out of the
 * returned map.
 */
package com.rennorel.engine.analytics.pose.motion

import com.rennorel.engine.analytics.motion.utils.RelativePosition
import com.rennorel.engine.analytics.pose.KeyPointPredictions
import com.rennorel.engine.analytics.pose.TimedLandmarksContainer
import com.rennorel.engine.analytics.pose.motion.configuration.MotionMetricConfiguration
import com.rennorel.engine.analytics.pose.motion.configuration.MotionMetricRelativePositionConfiguration
import com.rennorel.engine.analytics.pose.posecore.Handedness
import com.rennorel.engine.analytics.pose.posecore.PersonIdHandedness
import com.rennorel.engine.analytics.pose.posecore.toLandmarkDefinition
import com.rennorel.engine.analytics.pose.semantic.BodyParts
import com.rennorel.engine.analytics.pose.utils.getTimedLandmarks

import kotlinx.serialization.Serializable

@Serializable
internal class MotionMetricRelativePosition(
    override val configuration: MotionMetricRelativePositionConfiguration
) : MotionMetric<MotionMetricConfiguration>() {

    /** for each frame in [startBodyParts] and [endBodyParts], for the specified [relativePosition]
     * we calculate the difference between the predicted body part coordinates.
     *
     * The units of the returned [FloatArray] depend on the coordinate system. */
    private fun getBodyPartDifferences(
        startBodyParts: KeyPointPredictions,
        endBodyParts: KeyPointPredictions,
        relativePosition: RelativePosition
    ): FloatArray {
        // transform already skips empty or unequal predictions before calling here, so these
        // throws are reached only from other callers.
        if (startBodyParts.isEmpty() || endBodyParts.isEmpty()) {
            throw IllegalArgumentException("No positions found, perhaps the body " +
                    "parts are not supported by the model.")
        }
        if (startBodyParts.size != endBodyParts.size) {
            throw RuntimeException("Mismatch between body parts coordinates in predictions.")
        }
        // Each branch subtracts element-wise, and the operands swap between opposite relations, so
        // paired results are negations. Example: start y 0.2 and end y 0.5 give 0.3 for Above and
        // -0.3 for Below.
        return when (relativePosition) {
            RelativePosition.Above -> {
                val first = endBodyParts.yCoordinates
                val second = startBodyParts.yCoordinates
                // require throws IllegalArgumentException if the coordinate arrays differ in
                // length, even though the prediction sizes were checked above.
                require(first.size == second.size)
                FloatArray(first.size) { first[it] - second[it] }
            }

            RelativePosition.Below -> {
                val first = startBodyParts.yCoordinates
                val second = endBodyParts.yCoordinates
                require(first.size == second.size)
                FloatArray(first.size) { first[it] - second[it] }
            }

            RelativePosition.RightOf -> {
                val first = endBodyParts.xCoordinates
                val second = startBodyParts.xCoordinates
                require(first.size == second.size)
                FloatArray(first.size) { first[it] - second[it] }
            }

            RelativePosition.LeftOf -> {
                val first = startBodyParts.xCoordinates
                val second = endBodyParts.xCoordinates
                require(first.size == second.size)
                FloatArray(first.size) { first[it] - second[it] }
            }

            RelativePosition.InFront -> {
                // smaller value closer
                val first = startBodyParts.zCoordinates
                val second = endBodyParts.zCoordinates
                require(first.size == second.size)
                FloatArray(first.size) { first[it] - second[it] }
            }

            RelativePosition.Behind -> {
                // larger value further in 3D space
                val first = endBodyParts.zCoordinates
                val second = startBodyParts.zCoordinates
                require(first.size == second.size)
                FloatArray(first.size) { first[it] - second[it] }
            }
        }
    }

    override fun transform(
        poses: Array<TimedLandmarksContainer>,
        personIds: List<Int>
    ): Map<PersonIdHandedness, FloatArray> {
        // The result is destructured into pairs below, each pairing a PersonIdHandedness key with
        // that track's timed frames.
        val timedLandmarks = getTimedLandmarks(
            poses,
            configuration.coordinateSystem,
            personIds,
            configuration.handedness
        )
        val bodyPart = configuration.bodyPart
        val otherBodyPart = configuration.otherBodyPart
        val relativePosition = configuration.relativePosition
        val model = configuration.bodyPartResolver
        // decompose expands each part, and only its KeyPoint pieces are kept for the per-frame
        // presence check; the resolver later gets the original undecomposed part.
        val startBodyParts = bodyPart.decompose().filterIsInstance<BodyParts.KeyPoint>().toTypedArray()
        val endBodyParts = otherBodyPart.decompose().filterIsInstance<BodyParts.KeyPoint>().toTypedArray()
        // mapNotNull drops the tracks that return null, and the surviving pairs are collected into
        // the returned map.
        return timedLandmarks.mapNotNull { (personIdHandedness, timedLandmarks) ->
            val landmarks = timedLandmarks.mapNotNull { timedLandmark ->
                if (startBodyParts.all {
                        it.toLandmarkDefinition() in timedLandmark.landmarks.metadata.landmarkDefinitionToIndex
                    } && endBodyParts.all {
                        it.toLandmarkDefinition() in timedLandmark.landmarks.metadata.landmarkDefinitionToIndex
                    }) {
                    timedLandmark.landmarks
                } else {
                    null
                }
            }.toTypedArray()
            // A track with no usable frames produces no map entry.
            if (landmarks.isEmpty()) return@mapNotNull null
            // the lower 24 bits hold the person id plus one, the upper bits the handedness index
            val personId = (personIdHandedness.storage and 0xffffff) - 1
            val personHandedness = Handedness.entries[personIdHandedness.storage shr 24]
            // Both parts are resolved with the same person, handedness and frame set, so their
            // predictions can be compared position by position.
            val currentBodyPartPredictions = model.resolvePointsDecomposed(
                bodyPart,
                personId,
                personHandedness,
                *landmarks
            ).notNull
            val otherBodyPartPredictions = model.resolvePointsDecomposed(
                otherBodyPart,
                personId,
                personHandedness,
                *landmarks
            ).notNull
            // Unusable predictions drop the track instead of letting getBodyPartDifferences throw.
            if (currentBodyPartPredictions.isEmpty() ||
                otherBodyPartPredictions.isEmpty() ||
                currentBodyPartPredictions.size != otherBodyPartPredictions.size) {
                return@mapNotNull null
            }
            personIdHandedness to getBodyPartDifferences(
                currentBodyPartPredictions,
                otherBodyPartPredictions,
                relativePosition
            )
        }.associate { it }
    }

    /**
     * The configured function reduces the per-frame differences to a single value.
     */
    override fun aggregate(values: FloatArray): Float {
        // This is applied separately to each series from transform, and an empty array is passed
        // straight to the configured function.
        return configuration.aggregationFunction.func(values)
    }
}
