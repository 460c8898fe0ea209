/*
 * Six serializable position labels, declared as three opposite pairs.
 */
package com.rennorel.engine.analytics.motion.utils

import kotlinx.serialization.Serializable

@Serializable
enum class RelativePosition {
    RightOf,
    LeftOf,
    Above,
    Below,
    InFront,
    Behind
}
