/*
 * Serializable hand-matching settings: three flags that default to true, plus a required list of
 * reference poses.
 */
package com.rennorel.engine.analytics.pose.matching

import kotlinx.serialization.Serializable

@Serializable
data class HandMatchingDefinition(
    val matchRotatedPoses: Boolean = true,
    val matchFrontBackPoses: Boolean = true,
    val matchAnyHand: Boolean = true,
    val referencePoses: List<ReferenceHandPose>
)
