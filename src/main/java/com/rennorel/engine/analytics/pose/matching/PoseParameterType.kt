/*
 * Enum with two constants: Default and Calibrated.
 */
package com.rennorel.engine.analytics.pose.matching

enum class PoseParameterType {
    Default,
    Calibrated,
}
