/*
 * Turns per-person landmark sequences into one angle per frame, between a configured body-part
 * vector and an axis, and then reduces that series to a single value. transform gets the landmarks
 * for each person and handedness and computes the angle series with angleBodyPartToAxis. When
 * configured, it combines that series with the one for configuration.vector.oppositeOrSame using
 * pairwiseAverage. aggregate applies the configured aggregation function and passes the result
 * through shiftAngleToMinusPiPi.
 */
package com.rennorel.engine.analytics.pose.motion

import com.rennorel.engine.analytics.motion.utils.Direction
import com.rennorel.engine.analytics.motion.utils.pairwiseAverage
import com.rennorel.engine.analytics.motion.utils.vectorBetweenBodyParts
import com.rennorel.engine.analytics.pose.TimedLandmarksContainer
import com.rennorel.engine.analytics.pose.motion.configuration.MotionMetricAngleBodyPartToAxisConfiguration
import com.rennorel.engine.analytics.pose.motion.configuration.MotionMetricConfiguration
import com.rennorel.engine.analytics.pose.posecore.PersonIdHandedness
import com.rennorel.engine.analytics.pose.posecore.TimedLandmarks
import com.rennorel.engine.analytics.pose.semantic.BodyPartKeyPointLine
import com.rennorel.engine.analytics.pose.semantic.SpatialVectorDefinition
import com.rennorel.engine.analytics.pose.utils.getTimedLandmarks
import com.rennorel.engine.analytics.pose.utils.shiftAngleToMinusPiPi
import com.rennorel.engine.math.Float3
import kotlinx.serialization.Serializable
import kotlin.math.absoluteValue

/**
 * Angle between a body part vector and an [axis]. Can lie in an optional rotation plane, if
 * none is provided the absolute angle is computed in 3D.
 *
 * Optionally averaged with the angle of the mirrored body part.
 */
@Serializable
class MotionMetricAngleBodyPartToAxis(override val configuration: MotionMetricAngleBodyPartToAxisConfiguration) :
    MotionMetric<MotionMetricConfiguration>() {

    /**
     * The result keeps the keys returned by getTimedLandmarks, so each person and handedness pair
     * maps to its own per-frame angle array.
     */
    override fun transform(
        poses: Array<TimedLandmarksContainer>, personIds: List<Int>
    ): Map<PersonIdHandedness, FloatArray> = getTimedLandmarks(
        poses, configuration.coordinateSystem, personIds, configuration.handedness
    ).mapValues { (personIdHandedness, poseSequence2D) ->
        var anglesRaw = angleBodyPartToAxis(
            personIdHandedness,
            poseSequence2D,
            configuration.vector,
            configuration.axis,
            configuration.rotationPlane
        )

        // Both series are computed from the same poseSequence2D with the same axis and plane, so
        // only the body-part line differs between them.
        if (configuration.averageWithMirroredBodyParts) {
            anglesRaw = pairwiseAverage(
                anglesRaw,
                angleBodyPartToAxis(
                    personIdHandedness,
                    poseSequence2D,
                    configuration.vector.oppositeOrSame,
                    configuration.axis,
                    configuration.rotationPlane
                )
            )
        }

        anglesRaw
    }

    /**
     * Aggregation runs on the raw angle series first, and the shift is applied only to the reduced
     * value.
     */
    override fun aggregate(values: FloatArray): Float {
        return shiftAngleToMinusPiPi(
            configuration.aggregationFunction.func(values)
        )
    }

    companion object {
        internal fun angleBodyPartToAxis(
            personId: PersonIdHandedness,
            poses: Array<TimedLandmarks>,
            line: BodyPartKeyPointLine,
            axis: Direction,
            rotationPlane: SpatialVectorDefinition? = null,
        ): FloatArray {
            val postureVectors: Array<Float3> = vectorBetweenBodyParts(line, poses, personId)
            val rotationPlaneVectors = rotationPlane?.vector(poses, personId)

            // Any length mismatch returns an empty array rather than a partial one, so each output
            // index matches the pose at the same index.
            if (postureVectors.isEmpty()) return floatArrayOf()
            if (postureVectors.size != poses.size) return floatArrayOf()
            if (rotationPlaneVectors != null && rotationPlaneVectors.size != poses.size) return floatArrayOf()

            // With a rotation plane, the angle is measured against that frame's plane vector and
            // keeps its sign. Without one, the absolute value is taken, so the 3D angle is never
            // negative.
            return FloatArray(postureVectors.size) { index ->
                if (rotationPlaneVectors != null) {
                    postureVectors[index].clockwiseAngleTo(axis.vector, rotationPlaneVectors[index])
                } else {
                    postureVectors[index].clockwiseAngleTo(axis.vector).absoluteValue
                }
            }
        }
    }
}
