/*
 * Serializable pair of a keypoint-to-keypoint distance and its confidence.
 */
package com.rennorel.engine.analytics.pose

import com.rennorel.engine.analytics.pose.utils.calculateScore
import kotlinx.serialization.Serializable

@Serializable
data class DistancePrediction(
    val distance: Float,
    val score: Float
) {
    /**
     * Measures the distance between both keypoint locations and combines their scores through
     * calculateScore.
     */
    constructor(firstKeyPoint: KeyPointPrediction, secondKeyPoint: KeyPointPrediction) : this(
        distance = firstKeyPoint.loc.distance(secondKeyPoint.loc),
        score = calculateScore(firstKeyPoint.score, secondKeyPoint.score)
    )
}
