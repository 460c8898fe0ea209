package com.rennorel.engine.analytics.pose.matching

import com.rennorel.engine.analytics.pose.semantic.KeyPointLines
import kotlinx.serialization.Serializable

/**
 * A helper class that wraps a [KeyPointLines] and its score.
 *
 * @param keyPointLine The line associated with the score
 * @param score The actual score for the line
 */
@Serializable
data class MatchingLineScore(val keyPointLine: KeyPointLines,
                             val score : Float)
