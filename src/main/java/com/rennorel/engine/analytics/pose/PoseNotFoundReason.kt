/*
 * Reasons reported for a missing pose, including distance and body-part visibility cases.
 */
package com.rennorel.engine.analytics.pose

enum class PoseNotFoundReason {
    NONE,
    NOT_FOUND,
    TOO_FAR,
    TOO_CLOSE,
    TORSO_AND_LEGS_NOT_VISIBLE,
    TORSO_NOT_VISIBLE,
    LEGS_NOT_VISIBLE,
}
