/*
 * Tags a network feature event's role with a fixed Int code; fromInt throws NoSuchElementException
 * for unknown codes.
 */
package com.rennorel.engine.analytics.pose.internal

enum class NetworkFeatureEventType(val value: Int) {
    INPUT(1), OUTPUT(2), EMBEDDING(3);

    companion object {
        @Deprecated(message = "Remove when using Kotlin 1.9.0+")
        val entries = values()

        fun fromInt(value: Int) = entries.first { it.value == value }
    }
}
