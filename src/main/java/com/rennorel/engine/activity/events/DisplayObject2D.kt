/*
 * Serializable UxHint carrying 2D shapes under an id; the three flags are encoded even when left
 * at their defaults.
 */
package com.rennorel.engine.activity.events

import com.rennorel.engine.draw.Drawable2D
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable

@Serializable
data class DisplayObject2D(
    val id: String,
    val displayShapes: List<Drawable2D>,
    @EncodeDefault val structureChanged: Boolean = true,
    @EncodeDefault val updateColor: Boolean = true,
    @EncodeDefault val hide: Boolean = false
) : UxHint() {
    /**
     * Lets callers pass any Collection, such as a Set, by copying it into a List in iteration
     * order.
     */
    constructor(
        id: String,
        displayShapes: Collection<Drawable2D>,
        structureChanged: Boolean = true,
        updateColor: Boolean = true,
        hide: Boolean = false
    ) : this(id, displayShapes.toList(), structureChanged, updateColor, hide)
}
