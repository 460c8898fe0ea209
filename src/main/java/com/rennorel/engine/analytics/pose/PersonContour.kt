/*
 * Holds a labelled person outline as polygons of points and maps every point through 3x3 matrices.
 * rotate builds a rotation-plus-offset matrix and passes it to transform2d, which only accepts a
 * bottom-right entry of 1. transform divides by the third component instead, and visible drops
 * points outside the image. Each call returns a new copy.
 */
package com.rennorel.engine.analytics.pose

import com.rennorel.engine.coordinates.Is2dObject
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.math.Float2
import com.rennorel.engine.math.Float3x3
import com.rennorel.engine.math.make_float2
import com.rennorel.engine.math.make_float3
import kotlinx.serialization.Serializable
import kotlin.math.round

@Serializable
data class PersonContour(
    val listOfPolygons: List<List<Float2>>,
    val label: Int,
) :
    Is2dObject<PersonContour> {

    /**
     * Image sizes enter only the offset terms, so with the 0 defaults no offset is added.
     */
    fun rotate(rotation: Rotation, imageWidth: Float = 0f, imageHeight: Float = 0f): PersonContour {
        val rotateTransform = when (rotation) {
            Rotation.Rotate0Degree -> Float3x3.IDENTITY
            Rotation.Rotate90Degree -> Float3x3(
                0f, 1f, 0f,
                -1f, 0f, 0f,
                imageHeight, 0f, 1f
            )

            Rotation.Rotate180Degree -> Float3x3(
                -1f, 0f, 0f,
                0f, -1f, 0f,
                imageWidth, imageHeight, 1f
            )

            Rotation.Rotate270Degree -> Float3x3(
                0f, -1f, 0f,
                1f, 0f, 0f,
                0f, imageWidth, 1f
            )
        }
        return transform2d(rotateTransform, false)
    }

    override fun transform2d(affineTransform: Float3x3, round: Boolean): PersonContour {
        // The product's x and y are used without dividing by a third component, so other matrices
        // are rejected here.
        require(affineTransform[2][2] == 1f) { "transform2d() will fail when you use a non affine matrix $affineTransform" }
        // kotlin.math.round rounds halves to even, so 2.5 becomes 2.0.
        fun transform2d(location: Float2): Float2 {
            return (affineTransform * location).also {
                if (round) {
                    it.x = round(it.x)
                    it.y = round(it.y)
                }
            }
        }
        return copy(
            listOfPolygons = listOfPolygons.map { polygon -> polygon.map { location -> transform2d(location) } }
        )
    }

    fun transform(transform: Float3x3): PersonContour {
        return copy(
            listOfPolygons = listOfPolygons.map { polygon ->
                polygon.map { location ->
                    val transformedLocation = transform * make_float3(x = location.x, y = location.y, 1f)
                    // Example: a product of (4, 6, 2) gives (2, 3).
                    return@map make_float2(x = transformedLocation.x, y = transformedLocation.y) / transformedLocation.z
                }
            }
        )
    }

    /**
     * Bounds are half-open: with width 640, x = 640 is dropped. Polygons left with no points stay
     * as empty lists.
     */
    fun visible(width: Float, height: Float): PersonContour {
        return copy(
            listOfPolygons = listOfPolygons.map { polygon ->
                polygon.filter { location ->
                    location.x >= 0 && location.x < width && location.y >= 0 && location.y < height
                }
            }
        )
    }
}
