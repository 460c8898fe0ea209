/*
 * Declares a serializable UxHint that places text at a 3D location and, through its camera,
 * exposes that location as one projected 2D point.
 */
package com.rennorel.engine.activity.events

import com.rennorel.engine.camera.Camera
import com.rennorel.engine.coordinates.Has2dObjects
import com.rennorel.engine.coordinates.Is2dObject
import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.shape2d.Point2D

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable

@Serializable
data class TextOn3dCoordinates(
    val title: String? = null,
    val text: String,
    val location: Float3,
    val stack: Boolean = false,
    @EncodeDefault
    val displayTime: Double = 3.0,
    @EncodeDefault
    val id: String = "DisplayOn3dLocation",
    override val camera: Camera
) : UxHint(), Has2dObjects<Point2D> {
    /**
     * Projected on each read and never cached, so the list always holds exactly one point.
     */
    override val objects2D: List<Is2dObject<Point2D>>
        get() = listOf(Point2D(camera.projectPoint(this.location)))
}
