/*
 * Describes one displayed object as a serializable UX hint: an id, its shapes, and flags for
 * structure change, colour update and hiding.
 */
package com.rennorel.engine.activity.events

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable

/**
 * EncodeDefault makes the three flags appear in serialized output even at their default values,
 * and it needs this opt-in.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class DisplayObject(
    val id: String,
    val displayShapes: List<DisplayShape>,
    @EncodeDefault val structureChanged: Boolean = true,
    @EncodeDefault val updateColor: Boolean = true,
    @EncodeDefault val hide: Boolean = false,
) : UxHint() {

    // Takes a snapshot of the given shapes as a list.
    constructor(
        id: String,
        displayShapes: Collection<DisplayShape>,
        structureChanged: Boolean = true,
        updateColor: Boolean = true,
        hide: Boolean = false,
    ) : this(id, displayShapes.toList(), structureChanged, updateColor, hide)
}
