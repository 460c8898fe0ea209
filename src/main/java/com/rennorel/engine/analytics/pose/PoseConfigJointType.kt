/*
 * Serializable joint identifier: a Symmetry value paired with a joint name.
 */
package com.rennorel.engine.analytics.pose

import com.rennorel.engine.analytics.pose.semantic.Symmetry
import kotlinx.serialization.Serializable

@Serializable
data class PoseConfigJointType(
    val symmetryType: Symmetry,
    val name: String,
)
