/*
 * Turns camera frames and detected cuboids into camera placement events. cameraPlacementPipeline
 * reads FrameMeta on the main-thread queue at one frame per second and keeps the last camera
 * height, rotation and first-cuboid pose in closure variables. It calls
 * cameraPlacementEventFromCuboids only when one of these has changed. That function merges the
 * cuboids through extractCuboidFromList, which fits a bounding rectangle around their corners for
 * cuboidFromRectangle to rebuild. Results with non-finite values are logged and dropped.
 */
package com.rennorel.engine.cameraplacement

import com.rennorel.engine.camera.getFeasibilityAreaPerZone
import com.rennorel.engine.camera.getWorldPosition
import com.rennorel.engine.camera.FrameMeta
import com.rennorel.engine.camera.ImageDimension
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.concurrent.dispatchqueue.DispatchQueue
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.logging.Logger
import com.rennorel.engine.math.Float2
import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.Float3x3
import com.rennorel.engine.math.Float4x4
import com.rennorel.engine.math.make_float2
import com.rennorel.engine.math.make_float3
import com.rennorel.engine.math.origin3
import com.rennorel.engine.math.minimumBoundingRectangle
import com.rennorel.engine.math.shape.Cuboid
import com.rennorel.engine.math.shape.StaticAnchor
import com.rennorel.engine.math.shape.getPosition
import com.rennorel.engine.math.shape.leftTransform
import com.rennorel.engine.math.shape.translate
import com.rennorel.engine.pipeline.eventThrottleFps
import com.rennorel.engine.pipeline.filterNotNull
import com.rennorel.engine.pipeline.from
import com.rennorel.engine.pipeline.Pipeline
import com.rennorel.engine.pipeline.publish

import kotlin.math.abs

private val logger = Logger("camera_placement_analytics")

fun cameraPlacementPipeline(
    typeDispatcher: TypeDispatcher,
    cuboidProvider: () -> List<Cuboid>,
    maxObjectTrackable: Float,
    fixedCameraHeight: Float? = null,
    fixedRotation: Rotation? = null
): Pipeline {
    // Change-detection state, touched only inside the map below; starting null makes the first
    // frame pass the change check.
    var cameraHeight: Float? = null
    var cachedRotation: Rotation? = null
    var lastCuboidCenter: Float3? = null
    var lastCuboidNormal: Float3? = null
    val queue = DispatchQueue.mainThreadQueue("CameraPlacement")
    val cameraPlacementEvents = from(
        FrameMeta::class,
        typeDispatcher,
        queue,
        -1,
        false
    ).eventThrottleFps(1)
    .stats("camera_placement")
    .map { frameMeta ->
        val cuboids = cuboidProvider()
        // Only y is replaced by the fixed height, so the height check below never signals a change
        // on its own.
        val cameraPosition = if (fixedCameraHeight != null) {
            getWorldPosition(frameMeta.camera).let {
                make_float3(
                    x = it.x, y = fixedCameraHeight, z = it.z
                )
            } ?: getWorldPosition(frameMeta.camera)
        } else {
            getWorldPosition(frameMeta.camera)
        }
        val rotation = fixedRotation ?: frameMeta.rotation
        val ref = cuboids.firstOrNull()
        // True when the first cuboid looks unchanged: the centers are identical (both null
        // counts), or center and normal each match within 0.01; a missing cached normal counts as
        // changed.
        val isTableDelta = lastCuboidCenter == ref?.center || lastCuboidCenter?.let { center ->
            ref?.let {
                center.equalsWithPrecision(it.center, 0.01f) && lastCuboidNormal?.equalsWithPrecision(
                    it.normal, 0.01f
                ) ?: false
            }
        } ?: false
        // Only emit a new event when camera height, rotation or the table changed
        val isCameraDelta = ((cameraHeight?.let {
            // Height counts as unchanged within 0.1: cached 1.50 against current 1.58 differs by
            // 0.08, so no new event follows.
            abs(it - cameraPosition.y) < 0.1
        }) ?: false) && (cachedRotation == rotation) && isTableDelta

        // isCameraDelta holds only when height, rotation and table all match, so this branch runs
        // on any change. Caches update even with no cuboids, so a repeated empty frame stays
        // quiet.
        if(!isCameraDelta) {
            cameraHeight = cameraPosition.y
            cachedRotation = rotation
            lastCuboidCenter = ref?.center
            lastCuboidNormal = ref?.normal
            if(cuboids.isNotEmpty()) {
                cameraPlacementEventFromCuboids(
                    cameraPosition = cameraPosition,
                    imageDimension = frameMeta.camera.imageDimension,
                    intrinsicsMatrix = frameMeta.camera.intrinsicsMatrix,
                    rotation = rotation,
                    cuboids = cuboids,
                    maxObjectTrackable= maxObjectTrackable,
                    timestamp = frameMeta.timestamp,
                )
            } else {
                null
            }
        } else {
            null
        }
    }.filterNotNull()
    return cameraPlacementEvents.publish(typeDispatcher, CameraPlacementEvent::class)
        .build("CameraPlacement")
}

fun cameraPlacementEventFromCuboids(
    cameraPosition: Float3,
    imageDimension: ImageDimension,
    intrinsicsMatrix: Float3x3,
    timestamp: Double,
    rotation: Rotation,
    maxObjectTrackable: Float,
    cuboids: List<Cuboid>
): CameraPlacementEvent? {
    val cuboid = extractCuboidFromList(cuboids)
    // A NaN or infinite pose entry makes the return inside the inline let exit the whole function
    // with null, dropping the frame.
    return cuboid?.let { actualCuboid ->
        if(actualCuboid.pose.m.any { !it.isFinite() }) {
            logger.warn("Ignoring cuboid extraction with invalid pose ${actualCuboid.pose.m} from input ${cuboids.joinToString("\n") { it.pose.m.toString() }}")
            return null
        }
        CameraPlacementEvent(
            getFeasibilityAreaPerZone(
                actualCuboid,
                cuboids.first(),
                cameraPosition,
                imageDimension,
                intrinsicsMatrix,
                rotation,
                maxObjectTrackable
            ),
            actualCuboid,
            timestamp
        )
    }

}

/**
 * A single cuboid is returned as is. With several cuboids, each gives the four corners of its
 * local y=0 face, placed by its anchor pose and flattened to (x, z). The minimum bounding
 * rectangle of all corners becomes one merged footprint.
 */
fun extractCuboidFromList(cuboids: List<Cuboid>): Cuboid? {
    return when {
        cuboids.isEmpty() -> null
        cuboids.size == 1 -> cuboids.first()
        else -> {
            val points = cuboids.flatMap { cuboid ->
                listOf(
                    cuboid.anchor.pose.times(
                        make_float3(
                            -cuboid.width / 2,
                            0.0f,
                            cuboid.depth / 2
                        )
                    ),
                    cuboid.anchor.pose.times(make_float3(cuboid.width / 2, 0.0f, cuboid.depth / 2)),
                    cuboid.anchor.pose.times(
                        make_float3(
                            cuboid.width / 2,
                            0.0f,
                            -cuboid.depth / 2
                        )
                    ),
                    cuboid.anchor.pose.times(
                        make_float3(
                            -cuboid.width / 2,
                            0.0f,
                            -cuboid.depth / 2
                        )
                    )
                )
            }.map {
                // World z becomes the Float2 y, so later code reads y as world z.
                make_float2(
                    it.x,
                    it.z
                )
            }
            val rectangle = minimumBoundingRectangle(points)

            if (rectangle.any { !it.x.isFinite() || !it.y.isFinite() }) {
                logger.warn("Ignoring cuboid extraction with invalid box $rectangle from input $points")
                null
            } else {
                cuboidFromRectangle(rectangle, cuboids)
            }
        }
    }
}

private fun cuboidFromRectangle(
    rectangle: List<Float2>,
    cuboids: List<Cuboid>
): Cuboid {
    // Mean of the vertices: (0,0),(0,2),(4,2),(4,0) gives (2,1). reduce needs a non-empty list,
    // and the indexing below needs at least three vertices.
    val cuboidsCenter = rectangle.reduce { acc, float2 -> acc + float2 } / rectangle.size
    // Heading is the angle of edge 0→1 against the 2D y axis (world +z); the anchor turns about Y
    // by its negative.
    val rotation =
        (rectangle[1] - rectangle[0]).angleTo(make_float2(0.0f, 1.0f))

    // Extent spans all inputs. Anchors at y 0.5 with height 1 and y 0.8 with height 0.4 give top
    // 1.0 and bottom 0.0, so the center y is 0.5 and the height is 1.0.
    val highestPoint =
        cuboids.maxOf { cuboid -> getPosition(cuboid.anchor).y + cuboid.height / 2 }
    val lowestPoint =
        cuboids.minOf { cuboid -> getPosition(cuboid.anchor).y - cuboid.height / 2 }
    val actualAnchor = StaticAnchor(origin3())
        .leftTransform(Float4x4.identity.rotateY(-rotation))
        .translate(
            make_float3(
                x = cuboidsCenter.x,
                y = (highestPoint + lowestPoint) / 2,
                z = cuboidsCenter.y
            )
        )
    // Width is edge 1→2 and depth is edge 0→1, which gives 4 and 2 for the example rectangle.
    val actualWidth = rectangle[2].distance(rectangle[1])
    val actualDepth = rectangle[1].distance(rectangle[0])
    val actualHeight = highestPoint - lowestPoint
    return Cuboid(actualAnchor, actualWidth, actualHeight, actualDepth)
}
