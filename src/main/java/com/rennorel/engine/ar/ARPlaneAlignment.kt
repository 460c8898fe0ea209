/*
 * Serializable by entry name, so a plane's orientation is written as HORIZONTAL or VERTICAL.
 */
package com.rennorel.engine.ar

import kotlinx.serialization.Serializable

/**
 * The orientation of an [ARPlane]: upward and downward facing planes are both horizontal.
 */
@Serializable
enum class ARPlaneAlignment {
    HORIZONTAL,
    VERTICAL
}
