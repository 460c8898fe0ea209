/*
 * Serializable result pairing a reference hand pose and symmetry with its score, start and matched
 * flag.
 */
package com.rennorel.engine.analytics.pose.matching

import com.rennorel.engine.analytics.pose.semantic.Symmetry

import kotlinx.serialization.Serializable

@Serializable
data class HandMatch(
    val referencePose: ReferenceHandPose,
    val symmetry: Symmetry,
    val score: Float,
    val start: Double,
    val matched: Boolean
)
