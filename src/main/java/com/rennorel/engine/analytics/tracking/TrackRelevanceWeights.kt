/*
 * Six feature weights, all 0.0 unless given; as a data class it offers copy with named overrides.
 */
package com.rennorel.engine.analytics.tracking

data class TrackRelevanceWeights(
    val rectAreaWeight: Float = 0.0f,
    val xDistToCenterWeight: Float = 0.0f,
    val lowestKneeWeight: Float = 0.0f,
    val minTorsoHeightWeight: Float = 0.0f,
    val maxTorsoHeightWeight: Float = 0.0f,
    val confidenceWeight: Float = 0.0f
)
