/*
 * Ties each hand location to a key point type; its only entry, Middle, uses the wrist key point.
 */
package com.rennorel.engine.analytics.pose.semantic

/**
 * A location on a hand, as a key point type; [SimpleBodyPart.at] finds it among the hand's parts.
 */
enum class SidedWristLocation(val bodyPartType: BodyPartType.BodyPartAndKeyPointType) {
    Middle(BodyPartType.Wrist)
}
