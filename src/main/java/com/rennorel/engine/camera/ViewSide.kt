/*
 * Serializable by entry name and, like ViewAdvance, usable as a ViewComponent.
 */
package com.rennorel.engine.camera

import kotlinx.serialization.Serializable

/**
 * The long sides of the cuboid a camera can look from.
 */
@Serializable
enum class ViewSide : ViewComponent {
    LEFT,
    RIGHT
}
