/*
 * Describes per-object landmark properties stored as float slots: each entry gives its starting
 * offset, its slot count, the format versions it applies to, and how to convert a stored float.
 * Entries at offsets 0 to 3 take one slot each, and ModelTransform takes 16 slots starting at
 * offset 4, so it covers slots 4 through 19.
 */
package com.rennorel.engine.analytics.pose.posecore

import kotlinx.serialization.Serializable

/// Properties that can describe a landmark object
@Serializable
enum class LandmarkObjectProperty(
    val offset: Int,
    val size: Int,
    val fromVersion: Int,
    val toVersion: Int,
) {
    Handedness(offset = 0, size = 1, fromVersion = LandmarkObjectPropertyFormat.V0.version, toVersion = Int.MAX_VALUE) {
        // toInt truncates toward zero, so 1.9f becomes 1.
        override fun fromFloat(floatValue: Float): Int = floatValue.toInt()
    },
    Score(offset = 1, size = 1, fromVersion = LandmarkObjectPropertyFormat.V0.version, toVersion = Int.MAX_VALUE) {
        override fun fromFloat(floatValue: Float): Float = floatValue
    },
    Label(offset = 2, size = 1, fromVersion = LandmarkObjectPropertyFormat.V0.version, toVersion = Int.MAX_VALUE) {
        override fun fromFloat(floatValue: Float): Int = floatValue.toInt()
    },
    RegionOfInterestIndex(offset = 3, size = 1, fromVersion = LandmarkObjectPropertyFormat.V0.version, toVersion = Int.MAX_VALUE) {
        override fun fromFloat(floatValue: Float): Int = floatValue.toInt()
    },
    /**
     * This entry applies only from format V1 onward, and a toVersion of Int.MAX_VALUE leaves the
     * range open.
     */
    ModelTransform(offset = 4, size = 16, fromVersion = LandmarkObjectPropertyFormat.V1.version, toVersion = Int.MAX_VALUE) {
        // Always returns 0, whatever the input.
        override fun fromFloat(floatValue: Float): Int = 0
    },;

    /**
     * Each entry overrides this, and the runtime type is Int for all entries except Score, which
     * returns a Float.
     */
    abstract fun fromFloat(floatValue: Float): Number
}
