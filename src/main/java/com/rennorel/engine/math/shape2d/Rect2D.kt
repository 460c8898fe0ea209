/*
 * Represents a rectangle stored as a Float4 that can test whether a point lies on it and produce
 * transformed copies. isOn checks the point against ordered edge bounds. transform2d maps two
 * corners through the shared Shape2D helper and rebuilds a rectangle from them.
 */
package com.rennorel.engine.math.shape2d

import com.rennorel.engine.coordinates.Is2dObject
import com.rennorel.engine.math.Float2
import com.rennorel.engine.math.Float3x3
import com.rennorel.engine.math.Float4
import com.rennorel.engine.math.getBr
import com.rennorel.engine.math.getMinX
import com.rennorel.engine.math.getMinY
import com.rennorel.engine.math.getTl
import com.rennorel.engine.math.make_rect
import kotlinx.serialization.Serializable
import kotlin.math.max
import kotlin.math.min

@Serializable
data class Rect2D(val rect: Float4): Shape2D(), Is2dObject<Rect2D>, Surface2D {

	override fun isOn(point: Float2, includeEdges: Boolean): Boolean {
		// Each pair of edges is ordered with min and max, so the test still has a valid range when
		// x + z lies below getMinX().
		val min_x = min(rect.getMinX(), rect.x + rect.z)
		val max_x = max(rect.getMinX(), rect.x + rect.z)
		val min_y = min(rect.getMinY(), rect.y + rect.w)
		val max_y = max(rect.getMinY(), rect.y + rect.w)

        val x = point.x
        val y = point.y

		// With includeEdges, a point exactly on a boundary, such as x equal to max_x, counts as on
		// the rectangle; without it, that point does not.
		return if (includeEdges) {
			x >= min_x && x <= max_x && y >= min_y && y <= max_y
		} else {
			x > min_x && x < max_x && y > min_y && y < max_y
		}
	}

	override fun transform2d(affineTransform: Float3x3, round: Boolean): Rect2D {
		// Retrieve the new local bounding box.
		val tl = transform2dCoordinates(rect.getTl(), affineTransform, round)
		val br = transform2dCoordinates(rect.getBr(), affineTransform, round)
		// Taking the smaller corner values and positive extents keeps the result ordered after a
		// flip: tl.x 5 and br.x 1 give x 1 and width 4.
		val minx = min(tl.x, br.x)
		val miny = min(tl.y, br.y)
		return Rect2D(
			make_rect(
				minx,
				miny,
				max(tl.x, br.x) - minx,
				max(tl.y, br.y) - miny
			)
		)
	}
}
