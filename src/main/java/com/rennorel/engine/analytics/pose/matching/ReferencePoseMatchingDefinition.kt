/*
 * Serializable wrapper that holds a list of reference poses as one definition.
 */
package com.rennorel.engine.analytics.pose.matching

import kotlinx.serialization.Serializable

@Serializable
data class ReferencePoseMatchingDefinition(
    val referencePoses: List<ReferencePose>,
)
