/*
 * Serializable by entry name, so the values are written as SIDE and DIAGONAL.
 */
package com.rennorel.engine.camera

import kotlinx.serialization.Serializable

/**
 * Whether a [ViewPoint] looks straight at a side of the cuboid or across one of its corners.
 */
@Serializable
enum class ViewSideType {
    SIDE,
    DIAGONAL
}
