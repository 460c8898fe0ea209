/*
 * Computes a per-frame angle between two configured body-part vectors for each person and
 * handedness, then reduces it to one angle. transform groups landmarks with getTimedLandmarks and
 * runs angleBetweenBodyParts on each group. With mirroring on, it merges that series with the
 * oppositeOrSame one through pairwiseAverage. The base class process then calls aggregate on each
 * series before scoring it.
 */
package com.rennorel.engine.analytics.pose.motion

import com.rennorel.engine.analytics.motion.utils.pairwiseAverage
import com.rennorel.engine.analytics.pose.TimedLandmarksContainer
import com.rennorel.engine.analytics.pose.motion.configuration.MotionMetricAngleBetweenBodyPartsConfiguration
import com.rennorel.engine.analytics.pose.motion.configuration.MotionMetricConfiguration
import com.rennorel.engine.analytics.pose.posecore.PersonIdHandedness
import com.rennorel.engine.analytics.pose.posecore.TimedLandmarks
import com.rennorel.engine.analytics.pose.semantic.SpatialVectorDefinition
import com.rennorel.engine.analytics.pose.utils.getTimedLandmarks
import com.rennorel.engine.analytics.pose.utils.shiftAngleToMinusPiPi
import kotlinx.serialization.Serializable
import kotlin.math.abs

@Serializable
class MotionMetricAngleBetweenBodyParts(override val configuration: MotionMetricAngleBetweenBodyPartsConfiguration) :
    MotionMetric<MotionMetricConfiguration>() {
    override fun transform(
        poses: Array<TimedLandmarksContainer>, personIds: List<Int>
    ): Map<PersonIdHandedness, FloatArray> {
        val posesByPersonIdAndHandedness =
            getTimedLandmarks(poses, configuration.coordinateSystem, personIds, configuration.handedness)

        // Keys stay the PersonIdHandedness values, so process can later decode person id and
        // handedness from each one.
        val motionMetricByPersonId = posesByPersonIdAndHandedness.mapValues {
            val base = angleBetweenBodyParts(
                personId = it.key,
                poses = it.value,
                lineA = configuration.firstVector,
                lineB = configuration.secondVector,
                rotationPlane = configuration.rotationPlane
            )

            // The mirrored series uses oppositeOrSame of both vectors but keeps the same
            // rotationPlane.
            if (configuration.averageWithMirroredBodyParts) pairwiseAverage(
                base,
                angleBetweenBodyParts(
                    personId = it.key,
                    poses = it.value,
                    lineA = configuration.firstVector.oppositeOrSame,
                    lineB = configuration.secondVector.oppositeOrSame,
                    rotationPlane = configuration.rotationPlane
                )
            )
            else base
        }

        return motionMetricByPersonId
    }

    /**
     * The configured aggregation function reduces the series to one value, which
     * shiftAngleToMinusPiPi then normalizes.
     */
    override fun aggregate(values: FloatArray) =
        shiftAngleToMinusPiPi(configuration.aggregationFunction.func.invoke(values))


    companion object {
        // Returns one angle per frame, or an empty array when the frame counts disagree, never a
        // partial series.
        internal fun angleBetweenBodyParts(
            personId: PersonIdHandedness,
            poses: Array<TimedLandmarks>,
            lineA: SpatialVectorDefinition,
            lineB: SpatialVectorDefinition,
            rotationPlane: SpatialVectorDefinition? = null
        ): FloatArray {

            val lineAObserved = lineA.vector(poses, personId)
            val lineBObserved = lineB.vector(poses, personId)
            val rotationPlaneObserved = rotationPlane?.vector(poses, personId)

            // Both vectors need exactly one entry per pose; for example, 30 poses with lineB
            // yielding 28 vectors gives an empty array.
            return if ((lineAObserved.size == lineBObserved.size) && (lineAObserved.size == poses.size)) {
                // A given rotation plane must also cover every frame; with it the signed clockwise
                // angle is kept, without it only its magnitude via abs.
                if (rotationPlaneObserved != null && rotationPlaneObserved.size != poses.size) floatArrayOf()
                else FloatArray(lineAObserved.size) { i ->
                    if (rotationPlaneObserved != null) lineAObserved[i].clockwiseAngleTo(
                        lineBObserved[i],
                        rotationPlaneObserved[i]
                    )
                    else abs(lineAObserved[i].clockwiseAngleTo(lineBObserved[i]))
                }
            } else floatArrayOf()
        }
    }
}
