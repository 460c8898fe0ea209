/*
 * The side of the body a part belongs to. Left and Right swap under opposite, and every other
 * value maps to itself.
 */
package com.rennorel.engine.analytics.pose.semantic

import kotlinx.serialization.Serializable

@Serializable
enum class Symmetry {
    Left,
    Right,
    Central,
    Unknown,
    Achiral;

    val opposite by lazy {
        when (this) {
            Left -> Right
            Right -> Left
            else -> this
        }
    }
}
