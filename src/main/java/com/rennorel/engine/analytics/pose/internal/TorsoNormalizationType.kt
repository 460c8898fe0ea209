/*
 * Three torso normalization modes, for code that consumes this enum.
 */
package com.rennorel.engine.analytics.pose.internal

enum class TorsoNormalizationType {
    DISABLED,
    DEFAULT_STATELESS,
    DEFAULT_STATEFUL_HEIGHT_STATELESS_CENTER,
}
