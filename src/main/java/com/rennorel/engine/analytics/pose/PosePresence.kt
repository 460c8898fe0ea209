/*
 * Keeps one person's pose check and derives each flag from the single reason code, so a flag is
 * false only for reasons that rule it out.
 */
package com.rennorel.engine.analytics.pose

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class PosePresence(
    val isValidPose: Boolean,
    val reason: PoseNotFoundReason,
    val personId: Int,
) {
    // Derived from reason; not serialized, recomputed on deserialization.
    @Transient
    val poseFound: Boolean = reason != PoseNotFoundReason.NOT_FOUND

    /**
     * TOO_FAR and TOO_CLOSE leave both visibility flags true.
     */
    @Transient
    val poseCloseEnough: Boolean = reason != PoseNotFoundReason.TOO_FAR

    @Transient
    val poseFarEnough: Boolean = reason != PoseNotFoundReason.TOO_CLOSE

    /**
     * NOT_FOUND clears both visibility flags through poseFound; TORSO_AND_LEGS_NOT_VISIBLE clears
     * both directly.
     */
    @Transient
    val torsoVisible: Boolean = poseFound &&
        reason != PoseNotFoundReason.TORSO_NOT_VISIBLE &&
        reason != PoseNotFoundReason.TORSO_AND_LEGS_NOT_VISIBLE

    @Transient
    val legsVisible: Boolean = poseFound &&
        reason != PoseNotFoundReason.LEGS_NOT_VISIBLE &&
        reason != PoseNotFoundReason.TORSO_AND_LEGS_NOT_VISIBLE

    /**
     * Declared after the flags it reads, because initializers run in order.
     */
    @Transient
    val poseCompletelyVisible: Boolean = torsoVisible && legsVisible
}
