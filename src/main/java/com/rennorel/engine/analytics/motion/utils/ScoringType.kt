/*
 * Three comparison modes; unlike the other enums here, it is not marked @Serializable.
 */
package com.rennorel.engine.analytics.motion.utils

enum class ScoringType {
    AtLeast,
    AtMost,
    Unchanged 
}
