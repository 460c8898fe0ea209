package com.rennorel.engine.analytics.pose.matching

import kotlinx.serialization.Serializable
import kotlin.sequences.Sequence

/**
 * The result of comparing the user pose and reference pose.
 *
 * @property weightedMetrics The weighted scores between the [KeyPointLines] of the user and reference poses.
 * @property rawMetrics The scores between the [KeyPointLines] of the user and reference poses,
 *           not normalized by any weights.
 */
@Serializable
data class MatchingResult(val weightedMetrics : Sequence<MatchingLineScore>,
                          val rawMetrics : Sequence<MatchingLineScore>)
