/*
 * Side tags for landmarks; UNKNOWN covers entries that carry no side.
 */
package com.rennorel.engine.analytics.pose.posecore

enum class Handedness {
    UNKNOWN,
    LEFT,
    RIGHT;

    companion object {
        @Deprecated("Remove when using Kotlin 1.9.0+")
        val entries = values()
    }
}
