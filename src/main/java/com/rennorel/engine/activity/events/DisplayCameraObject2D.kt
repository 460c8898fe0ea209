/*
 * Serializable UX hint pairing a display object with a camera, exposing that object's shapes as
 * its 2D objects.
 */
package com.rennorel.engine.activity.events

import com.rennorel.engine.camera.Camera
import com.rennorel.engine.coordinates.Has2dObjects
import com.rennorel.engine.coordinates.Is2dObject
import com.rennorel.engine.draw.Drawable2D
import kotlinx.serialization.Serializable

@Serializable
data class DisplayCameraObject2D(
    val obj: DisplayObject2D,
    override val camera: Camera
) : UxHint(), Has2dObjects<Drawable2D> {
    /**
     * Getter-only with no backing field, so kotlinx.serialization encodes only obj and camera.
     */
    val id get() = obj.id
    override val objects2D: List<Is2dObject<Drawable2D>> get() = obj.displayShapes.toList()
}
