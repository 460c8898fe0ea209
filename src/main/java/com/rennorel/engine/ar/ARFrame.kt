/*
 * Describes an augmented reality camera frame that carries the planes it detected. A hit test
 * turns an image point into a camera ray and intersects it with each plane's infinite surface.
 * Hits can be limited to each plane's extents. The deprecated floorY takes the height of the
 * largest plane and caches it in the companion. That cache is shared by every frame and is
 * refreshed once it is more than Y_FLOOR_CACHE timestamp units old.
 */
package com.rennorel.engine.ar

import com.rennorel.engine.camera.CameraFrame
import com.rennorel.engine.concurrent.property.threadSafe
import com.rennorel.engine.event.PublicEventSpec
import com.rennorel.engine.event.publicEvent
import com.rennorel.engine.logging.Logger
import com.rennorel.engine.math.Float2
import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.whereIntersects

/**
 * An augmented reality frame.
 */
public interface ARFrame: CameraFrame {
    public val trackablePlanes: Collection<ARPlane>

    public fun hitTest(imagePosition: Float2): List<ARHitResult> {
        // Ignores plane extents, so a hit anywhere on a plane's infinite surface counts.
        return hitTest(imagePosition, false)
    }

    public fun hitTest(imagePosition: Float2, checkPlaneExtent: Boolean): List<ARHitResult> {
        val ray = camera.imagePointToRay(imagePosition)
        val results = ArrayList<ARHitResult>(trackablePlanes.size)
        trackablePlanes.forEach {
            // A horizontal plane's normal is its local y axis rotated by its pose; a vertical
            // plane uses its local x axis.
            val normal = when (it.alignment) {
                ARPlaneAlignment.HORIZONTAL -> it.pose.to3x3Rotation() * Float3.uv3y
                ARPlaneAlignment.VERTICAL -> it.pose.to3x3Rotation() * Float3.uv3x
            }
            val intersection = whereIntersects(normal, it.float3Location, ray)
            // A null intersection means the ray missed the plane's surface; with checkPlaneExtent
            // false, an intersection outside the plane's bounds is still reported.
            if (intersection != null && (!checkPlaneExtent || it.isInExtents(intersection))) {
                results.add(ARPlaneHitResult(it, intersection))
            }
        }
        // Capacity was reserved for one hit per plane; trimming drops the unused slots.
        results.trimToSize()
        return results
    }

    @Deprecated("A single floor may not exist. Use a local hitTest at your point of interest to find next plane.")
    public val floorY: Float
        get() {
            var yFloor = yFloorCached
            // On the first call the cached value is null, so it refreshes no matter what
            // lastYFloor holds.
            if (yFloor == null || timestamp - lastYFloor > Y_FLOOR_CACHE) {
                yFloor = trackablePlanes.maxByOrNull {
                    it.size
                }?.float3Location?.y ?: 0f
                yFloorCached = yFloor
                lastYFloor = timestamp
            }
            return yFloor
        }

    public companion object: PublicEventSpec<ARFrame> by publicEvent<ARFrame>("An augmented reality frame") {
        public val logger: Logger = Logger("ARFrame")

        // Floor height shared by all frames, refreshed once it is older than Y_FLOOR_CACHE
        public var yFloorCached: Float? by threadSafe<Float?>(null)
        /**
         * Double.MIN_VALUE is the smallest positive double, not the most negative one.
         */
        public var lastYFloor: Double by threadSafe(Double.MIN_VALUE)
        public const val Y_FLOOR_CACHE: Double = 1.0
    }
}
