package com.rennorel.engine.ar

import com.rennorel.engine.ar.serialization.ARPlaneSerializer
import com.rennorel.engine.logging.Logger
import com.rennorel.engine.math.Float2
import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.Float4x4
import com.rennorel.engine.math.make_float3
import com.rennorel.engine.math.shape.Anchor

import kotlinx.serialization.Serializable

/***
 * Interface that collects information on a detected AR plane.
 */
@Serializable(with = ARPlaneSerializer::class)
interface ARPlane {
    /** Gets the anchor for the plane's location in the world. */
    val anchor: Anchor

    /**
     * The scalar size of the trackable. In square meters.
     */
    val size: Float

    // e.g. on iOS, the ARAnchor is the plane's center (w.r.t. alignment)
    //      on Android, the ARAnchor is the plane's origin.
    // normalize positioning by always storing the center position.
    val float3RelativeCenter: Float3

    val float3Extent: Float3
    val float3Location: Float3
    val float3Geometry: List<Float3>
    val pose: Float4x4
    val alignment: ARPlaneAlignment

    /**
     * True when the point, in plane space, lies inside the extent rectangle around the relative
     * center and on the plane. With an extent x of 2, for example, the offset must be within ±1.
     */
    fun isInExtents(worldLocation: Float3): Boolean {
        // transform world location to local plane space
        val relativePlaneLocation = pose.inverse() * worldLocation

        // check if the local location is inside the plane size
        val (x, _, z) = float3Extent
        // The 1e-6 tolerance on Y means the point has to lie practically on the plane surface.
        val (relativeCenterX, relativeCenterY, relativeCenterZ) =
            (float3RelativeCenter - relativePlaneLocation)

        // ensure x is within [-x/2, x/2] and z is within [-z/2, z/2]
        // ensure center Y is approx. 0
        return Math.abs(relativeCenterX) <= x / 2.0f &&
                Math.abs(relativeCenterZ) <= z / 2.0f &&
                Math.abs(relativeCenterY) <= 1e-6
    }

    /**
     * Checks if the given point with respect to the anchor is inside the plane's geometry polygon
     *
     * @param position Position to be checked, inside this planes coordinate system
     * @return True if inside, False otherwise
     */
    fun pointInsideGeometry(position: Float2): Boolean {
        // The 2D position (x, y) is read as plane coordinates (x, z), with height 0.
        val point = make_float3(position.x, 0f, position.y)
        val planeScale = float3Extent

        // filter the trivial cases
        if (point.minus(float3RelativeCenter).let {
                (Math.abs(it.x) > planeScale.x / 2.0f) || (Math.abs(it.z) > planeScale.z / 2.0f)
            }) {
            return false
        }

        // same-side test: the point is inside a triangle if the cross product signs agree.
        // check if point inside a triangle inside the polygon.
        for (triangle in 0 until float3Geometry.size - 2) {
            val t1 = float3Geometry[0]
            val t2 = float3Geometry[triangle + 1]
            val t3 = float3Geometry[triangle + 2]

            val signMain =
                ((t2.x - t1.x) * (point.z - t1.z) - (point.x - t1.x) * (t2.z - t1.z)) > 0.0f
            val signAlpha =
                ((t3.x - t1.x) * (point.z - t1.z) - (t3.z - t1.z) * (point.x - t1.x)) > 0.0f
            val signBeta =
                ((t3.x - t2.x) * (point.z - t2.z) - (t3.z - t2.z) * (point.x - t2.x)) > 0.0f

            // Inside only when the sign for edge t1-t3 differs from the main sign and the sign for
            // edge t2-t3 matches it. A point exactly on an edge gives a zero product, which counts
            // as negative.
            if (signAlpha == signMain || signBeta != signMain) {
                continue
            }

            logger.debug { "Init: point $position inside $triangle: $t1, $t2, $t3" }
            return true
        }
        return false
    }

    companion object {
        private val logger = Logger("ARPlane")
    }
}
