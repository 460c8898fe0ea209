/*
 * Serializable by entry name; like ViewSide, its entries can be used as a ViewComponent.
 */
package com.rennorel.engine.camera

import kotlinx.serialization.Serializable

/**
 * The short ends of the cuboid a camera can look from; their count sets how many zones each long
 * side is split into.
 */
@Serializable
enum class ViewAdvance : ViewComponent {
    KICK,
    GOAL
}
