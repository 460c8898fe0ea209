/*
 * Serializable UX hint holding text to show at a 2D location tied to a camera, and exposing that
 * location as one 2D point object.
 */
package com.rennorel.engine.activity.events

import com.rennorel.engine.camera.Camera
import com.rennorel.engine.coordinates.Has2dObjects
import com.rennorel.engine.coordinates.Is2dObject
import com.rennorel.engine.math.Float2
import com.rennorel.engine.math.shape2d.Point2D
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable

/**
 * EncodeDefault makes displayTime and id always encoded, even when left at their defaults, unlike
 * title and stack.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
@Suppress("unused")
data class TextOnPixelCoordinates(
    val title: String? = null,
    val text: String,
    val location2D: Float2,
    val stack: Boolean = false,
    @EncodeDefault
    val displayTime: Double = 3.0,
    @EncodeDefault
    val id: String = "DisplayOnCameraLocation",
    override val camera: Camera,
) : UxHint(), Has2dObjects<Point2D> {
    /**
     * Each read builds a new one-element list wrapping location2D in a fresh Point2D.
     */
    override val objects2D: List<Is2dObject<Point2D>>
        get() = listOf(Point2D(location2D))
}
