/*
 * Ties each foot location to a key point type; its only entry, Ankle, uses the ankle key point.
 */
package com.rennorel.engine.analytics.pose.semantic

/**
 * A location on a foot, as a key point type; [SimpleBodyPart.at] finds it among the foot's parts.
 */
enum class SidedAnkleLocation(val bodyPartType: BodyPartType.BodyPartAndKeyPointType) {
    Ankle(BodyPartType.Ankle)
}
