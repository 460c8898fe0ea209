/*
 * Enum with two constants: Torso and LimbNoseAnkle.
 */
package com.rennorel.engine.analytics.pose.matching

enum class PoseNormalizationType {
    Torso,
    LimbNoseAnkle
}
