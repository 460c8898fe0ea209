package com.rennorel.engine.analytics.pose.motion

import com.rennorel.engine.analytics.motion.utils.ScoringType
import com.rennorel.engine.analytics.pose.TimedLandmarksContainer
import com.rennorel.engine.analytics.pose.motion.configuration.MotionMetricConfiguration
import com.rennorel.engine.analytics.pose.motion.scoring.ScoringFunctions
import com.rennorel.engine.analytics.pose.posecore.Handedness
import com.rennorel.engine.analytics.pose.posecore.PersonIdHandedness
import kotlinx.serialization.Serializable

@Serializable
sealed class MotionMetric<T: MotionMetricConfiguration>
{
    /**
     * Supplies the scoring type, reference value, scaling parameters and unit used by process.
     */
    abstract val configuration: T

    abstract fun transform(
        poses: Array<TimedLandmarksContainer>, personIds: List<Int>
    ): Map<PersonIdHandedness, FloatArray>

    /**
     * Apply aggregation function to result and map values with the configured scoring type,
     * then return result as object [MotionScore]
     */
    fun process(poses: Array<TimedLandmarksContainer>, personIds: List<Int>): List<MotionScore>
    {
        // Every key of this map yields exactly one MotionScore; keys absent here are never scored.
        val motionMetricMap = transform(poses, personIds)

        // Aggregate results
        val aggregatedMetrics = motionMetricMap.mapValues { aggregate(it.value) }

        // Map with the configured scoring type
        val mappedAggregatedMetrics = aggregatedMetrics.mapValues { (_, value) ->
            when (configuration.scoringConfiguration.scoringType) {
                // Both scoring branches take the aggregated value, not the raw per-frame series.
                ScoringType.AtLeast -> {
                    ScoringFunctions.getScoreMinimum(
                        userValue = value,
                        referenceValue = configuration.scoringConfiguration.referenceValue,
                        scalingParameters = configuration.scoringConfiguration.scalingParameters
                    )
                }
                ScoringType.AtMost -> {
                    ScoringFunctions.getScoreMaximum(
                        userValue = value,
                        referenceValue = configuration.scoringConfiguration.referenceValue,
                        scalingParameters = configuration.scoringConfiguration.scalingParameters
                    )
                }
                // With Unchanged, score equals aggregatedFeatures.
                ScoringType.Unchanged -> value
            }
        }


        // Iterating the transform result means every key also exists in both derived maps, so the
        // !! lookups cannot fail.
        return motionMetricMap.map {
            // Key value 0x01000003 gives personId 2 and Handedness.entries[1]; person id 0 is
            // stored as 1.
            MotionScore(
                aggregatedFeatures = aggregatedMetrics[it.key]!!,
                features = it.value,
                unit = configuration.unit,
                score = mappedAggregatedMetrics[it.key]!!,
                scoringType = configuration.scoringConfiguration.scoringType,
                // Lower 24 bits hold the person id (offset by one), upper bits the handedness
                personId = (it.key.storage and 0xffffff) - 1,
                handedness = Handedness.entries[it.key.storage shr 24]
            )
        }
    }

    /**
     * Aggregate motion metric to one single value to feedback to user
     */
    abstract fun aggregate(values: FloatArray): Float
}

/** Fractions of a reference value used for the default mean and scale. */
const val defaultMeanBaseline = 0.4f

const val defaultScaleBaseline = 0.1f

/**
 * A reference of 2.0 gives mean 0.8 and scale 0.2.
 */
internal fun getDefaultMean(referenceValue: Float) = referenceValue * defaultMeanBaseline

internal fun getDefaultScale(referenceValue: Float) = referenceValue * defaultScaleBaseline
