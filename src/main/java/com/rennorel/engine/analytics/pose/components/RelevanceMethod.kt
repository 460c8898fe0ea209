/*
 * Maps each named relevance strategy to a preset TrackRelevanceWeights. Each preset sets only the
 * weights that strategy uses and leaves the rest at the class defaults.
 */
package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.analytics.tracking.TrackRelevanceWeights

@Suppress("Unused")
enum class RelevanceMethod(val value: TrackRelevanceWeights) {
    NONE(
        value = TrackRelevanceWeights()
    ),
    LARGEST_BOUNDING_BOX(
        value = TrackRelevanceWeights(
            rectAreaWeight = 1.0f
        )
    ),
    MIN_HORIZONTAL_CENTER_DISTANCE(
        value = TrackRelevanceWeights(
            xDistToCenterWeight = 1.0f
        )
    ),
    LOWEST_KNEE(
        value = TrackRelevanceWeights(
            lowestKneeWeight = 1.0f
        )
    ),
    MIN_TORSO_HEIGHT(
        value = TrackRelevanceWeights(
            minTorsoHeightWeight = 1f
        )
    ),
    MAX_TORSO_HEIGHT(
        value = TrackRelevanceWeights(
            maxTorsoHeightWeight = 1f
        )
    ),
    MAX_CONFIDENCE(
        value = TrackRelevanceWeights(
            confidenceWeight = 1f
        )
    ),
    /**
     * Combines horizontal center distance at weight 1 with lowest knee at 0.9, and is the only
     * preset that mixes two weights.
     */
    HYBRID_MODE(
        value = TrackRelevanceWeights(
            xDistToCenterWeight = 1f,
            lowestKneeWeight = 0.9f
        )
    ),
    /**
     * Carries the same default weights as NONE, so only the enum constant itself tells the two
     * apart.
     */
    USE_INDIVIDUAL_PARAMETERS(
        value = TrackRelevanceWeights()
    )
}
