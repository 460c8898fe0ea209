/*
 * Turns pose landmark sequences into one speed series per person and handedness, and reduces such
 * a series to a single value. transform groups landmarks with getTimedLandmarks and resolves each
 * configured body part's coordinates. It then builds one shared mask of frames where every part
 * has finite coordinates, and passes each part's kept frames to getVelocityMagnitude. The per-part
 * results are averaged frame by frame. aggregate is a separate step that applies the configured
 * aggregation function to such a series.
 */
package com.rennorel.engine.analytics.pose.motion

import com.rennorel.engine.analytics.motion.utils.Projection
import com.rennorel.engine.analytics.motion.utils.getVelocityMagnitude
import com.rennorel.engine.analytics.pose.KeyPointPredictions
import com.rennorel.engine.analytics.pose.TimedLandmarksContainer
import com.rennorel.engine.analytics.pose.motion.configuration.MotionMetricConfiguration
import com.rennorel.engine.analytics.pose.motion.configuration.MotionMetricSpeedConfiguration
import com.rennorel.engine.analytics.pose.posecore.Handedness
import com.rennorel.engine.analytics.pose.posecore.PersonIdHandedness
import com.rennorel.engine.analytics.pose.posecore.TimedLandmarks
import com.rennorel.engine.analytics.pose.semantic.BodyParts.KeyPoint
import com.rennorel.engine.analytics.pose.utils.getTimedLandmarks

import kotlinx.serialization.Serializable

@Serializable
class MotionMetricSpeed(override val configuration: MotionMetricSpeedConfiguration) :
    MotionMetric<MotionMetricConfiguration>() {
    /**
     * A frame is true only when no body part has NaN in x, y or z at that index. With no body
     * parts, all() over an empty list is true, so every frame stays. Each prediction must have at
     * least timestamps.size entries.
     */
    private fun isNotNullMask(
        keyPointPredictions: Map<KeyPoint, KeyPointPredictions>,
        timestamps: DoubleArray
    ): BooleanArray =
        BooleanArray(timestamps.size) { timestamp ->
            keyPointPredictions.values.map {
                !(it.xCoordinates[timestamp].isNaN() || it.yCoordinates[timestamp].isNaN() || it.zCoordinates[timestamp].isNaN())
            }.all { it }
        }

    /**
     * Returns an empty array when the timestamp, prediction and mask lengths disagree. Otherwise
     * kept frames are packed to the front in their original order. For example, mask [true, false,
     * true] keeps frames 0 and 2 and gives actualSize 2.
     */
    private fun keyPointVelocity(
        timestamps: DoubleArray,
        keyPointPredictions: KeyPointPredictions,
        filterMask: BooleanArray,
    ): FloatArray {
        if (!(timestamps.size == keyPointPredictions.size && timestamps.size == filterMask.size))
            return floatArrayOf()

        // These are sized for the case where every frame is kept; only the first actualSize slots
        // are filled.
        val actualTimestamps = DoubleArray(timestamps.size)
        val xCoordinates = FloatArray(timestamps.size)
        val yCoordinates = FloatArray(timestamps.size)
        val zCoordinates = FloatArray(timestamps.size)
        var actualSize = 0
        for (i in timestamps.indices)
            if (filterMask[i]) {
                actualTimestamps[actualSize] = timestamps[i]
                xCoordinates[actualSize] = keyPointPredictions.xCoordinates[i]
                yCoordinates[actualSize] = keyPointPredictions.yCoordinates[i]
                zCoordinates[actualSize] = keyPointPredictions.zCoordinates[i]
                actualSize++
            }

        // Every branch copies just the first actualSize entries, so the unused zero slots never
        // reach getVelocityMagnitude. The projection only chooses which coordinate arrays go into
        // the list.
        return when (configuration.projection) {
            Projection.X -> getVelocityMagnitude(
                actualTimestamps.copyOfRange(0, actualSize),
                listOf(xCoordinates.copyOfRange(0, actualSize))
            )

            Projection.Y -> getVelocityMagnitude(
                actualTimestamps.copyOfRange(0, actualSize),
                listOf(yCoordinates.copyOfRange(0, actualSize))
            )

            Projection.Z -> getVelocityMagnitude(
                actualTimestamps.copyOfRange(0, actualSize),
                listOf(zCoordinates.copyOfRange(0, actualSize))
            )

            Projection.XY -> getVelocityMagnitude(
                actualTimestamps.copyOfRange(0, actualSize), listOf(
                    xCoordinates.copyOfRange(0, actualSize),
                    yCoordinates.copyOfRange(0, actualSize)
                )
            )

            Projection.XZ -> getVelocityMagnitude(
                actualTimestamps.copyOfRange(0, actualSize), listOf(
                    xCoordinates.copyOfRange(0, actualSize),
                    zCoordinates.copyOfRange(0, actualSize)
                )
            )

            Projection.YZ -> getVelocityMagnitude(
                actualTimestamps.copyOfRange(0, actualSize), listOf(
                    yCoordinates.copyOfRange(0, actualSize),
                    zCoordinates.copyOfRange(0, actualSize)
                )
            )

            Projection.XYZ -> getVelocityMagnitude(
                actualTimestamps.copyOfRange(0, actualSize), listOf(
                    xCoordinates.copyOfRange(0, actualSize),
                    yCoordinates.copyOfRange(0, actualSize),
                    zCoordinates.copyOfRange(0, actualSize)
                )
            )
        }
    }

    override fun transform(
        poses: Array<TimedLandmarksContainer>,
        personIds: List<Int>
    ): Map<PersonIdHandedness, FloatArray> {
        // Keys are packed person and handedness values; each maps to that key's landmarks in time
        // order.
        val timedLandmarks: Map<PersonIdHandedness, Array<TimedLandmarks>> =
            getTimedLandmarks(poses, configuration.coordinateSystem, personIds, configuration.handedness)
        return timedLandmarks.map { (personIdHandedness, timedLandmarksList) ->
            val personId = personIdHandedness.storage
            val timestamps = timedLandmarksList.map { it.timestamp }
            val landmarks = timedLandmarksList.map { it.landmarks }

            // The low 24 bits hold the slot plus one, the high bits the handedness index.
            val keyPointPredictions: Map<KeyPoint, KeyPointPredictions> =
                configuration.bodyParts.associateWith {
                    // For example, storage 0x01000003 gives slot (3 - 1) = 2 and
                    // Handedness.entries[1].
                    configuration.bodyPartResolver.resolvePointsDecomposed(
                        it,
                        (personId and 0xffffff) - 1,
                        Handedness.entries[personId shr 24],
                        *landmarks.toTypedArray()
                    )
                }
            // One mask is shared by all parts so that each part keeps the same frames. This is
            // what lets the per-frame averaging below line their velocities up.
            val isNotNullMask = isNotNullMask(keyPointPredictions, timestamps.toDoubleArray())

            val keyPointVelocities: Map<KeyPoint, FloatArray> = keyPointPredictions.mapValues {
                // These timestamps hold the same values as timestamps above, rebuilt from the
                // list.
                keyPointVelocity(
                    timedLandmarksList.map { it.timestamp }.toDoubleArray(),
                    it.value,
                    isNotNullMask
                )
            }

            // More than one distinct length, such as a part whose length check returned an empty
            // array, gives this person an empty result. With no body parts configured, the list is
            // empty, its size is 0, and the result is also empty.
            val velocitySizes = keyPointVelocities.values.map { it.size }.distinct()
            personIdHandedness to if (velocitySizes.size != 1) {
                floatArrayOf()
            } else {
                val actualVelocitySize = velocitySizes.first()
                // Each output frame is the mean over parts; speeds 1.0 and 3.0 at an index give
                // 2.0.
                FloatArray(actualVelocitySize) { index ->
                    keyPointVelocities.values.map { it[index] }.average().toFloat()
                }
            }

        }.toMap()
    }

    /**
     * Applied by the caller to a series such as one value of transform's map; it is not called
     * inside transform.
     */
    override fun aggregate(values: FloatArray): Float =
        configuration.aggregationFunction.func(values)
}
