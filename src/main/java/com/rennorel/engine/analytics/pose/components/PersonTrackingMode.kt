/*
 * Offers three preset tracking modes. Each mode carries one fixed PersonTrackingModeParameters
 * value.
 */
package com.rennorel.engine.analytics.pose.components

enum class PersonTrackingMode(val parameters: PersonTrackingModeParameters) {
    RELAXED_ASSIGNMENT(
        PersonTrackingModeParameters(
            3.0f,
            650,
            1000,
            true
        )
    ),
    /**
     * This differs from RELAXED_ASSIGNMENT only in its second value (400 instead of 650) and its
     * flag (false instead of true).
     */
    STRICT_ASSIGNMENT(
        PersonTrackingModeParameters(
            3.0f,
            400,
            1000,
            false
        )
    ),
    /**
     * Compared with RELAXED_ASSIGNMENT, this raises the float to 8.0f and the second value to 850.
     * The third value is 1000 in all three modes.
     */
    VERY_RELAXED_ASSIGNMENT(
        PersonTrackingModeParameters(
            8.0f,
            850,
            1000,
            true
        )
    ),
}
