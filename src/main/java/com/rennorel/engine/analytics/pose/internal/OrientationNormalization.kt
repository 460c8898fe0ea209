/*
 * Names three orientation normalization modes; no behavior is attached here.
 */
package com.rennorel.engine.analytics.pose.internal

enum class OrientationNormalization {
    DISABLED,
    FRAMEWISE,
    LEGACY
}
