/*
 * Computes, in the floor plane of one or more cuboids, the horizontal positions relative to a
 * cuboid's centre from which a camera at a given height can reach every corner within
 * maxObjectTrackingDistance and also fit the cuboid inside its horizontal and vertical view
 * angles. The public entry points turn resolution and intrinsics into view angles, and
 * getCameraPlacementForCuboid then builds one trackable polygon and a set of blocked polygons in
 * the cuboid's own centred x/z frame. Several cuboids are brought into the first cuboid's frame,
 * where the allowed areas are intersected and the blocked areas united. The blocked area is then
 * subtracted from the allowed one. All polygon work runs in integer Clipper coordinates scaled by
 * clipper_accuracy, and the results are scaled back to floats; getFeasibilityAreaPerZone also cuts
 * the result into named zones around an orientation cuboid.
 */
package com.rennorel.engine.camera

import com.rennorel.engine.base.zipWithNextCyclic
import com.rennorel.engine.camera.internal.ClipType
import com.rennorel.engine.camera.internal.Clipper
import com.rennorel.engine.camera.internal.IntPoint
import com.rennorel.engine.camera.internal.PolyFillType
import com.rennorel.engine.camera.internal.PolyType
import com.rennorel.engine.camera.internal.Paths
import com.rennorel.engine.camera.internal.containsPoint
import com.rennorel.engine.camera.internal.simplify
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.logging.NamedLogger
import com.rennorel.engine.math.Float2
import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.Float3x3
import com.rennorel.engine.math.make_float2
import com.rennorel.engine.math.make_float3
import com.rennorel.engine.math.shape.Cuboid
import com.rennorel.engine.math.shape.PlanePolygonArea
import com.rennorel.engine.math.shape.translate
import com.rennorel.engine.math.shape2d.Circle2D
import com.rennorel.engine.math.shape2d.Ellipse2D
import com.rennorel.engine.time.monotonicTime
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.asin
import kotlin.math.atan
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.roundToLong
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.math.tan

const val centimeter_accuracy = 100
/**
 * Scale between float units and integer Clipper coordinates: a value is multiplied by this and
 * rounded, so 1.2 becomes 1200, and pathToFloat2 divides 1200 back to 1.2.
 */
const val clipper_accuracy = 1000
const val millimeter_accuracy = 1000
/**
 * Vertex count for every circle and ellipse polygon; it also sets the 50 arc samples in
 * getObjectTrackable and the integer 50 / 4 = 12 fan steps in getCuboidAngleNotInView.
 */
const val total_points_for_circles = 50

private val logger = NamedLogger("Camera Placement")

/*
* object and cuboid pose is in the middle of the cuboid
* */

fun getFeasibilityArea(
    cuboids: List<Cuboid>,
    cameraPosition: Float3,
    cameraResolution: ImageDimension,
    cameraIntrinsics: Float3x3,
    rotation: Rotation,
    maxObjectTrackingDistance: Float,
    ballOnlyOnGround: Boolean = false
): PlanePolygonArea? {
    // Logging happens before the empty check, so an empty cuboid list is still recorded; that case
    // returns null, while a non-empty list reaches the final return and yields a PlanePolygonArea,
    // possibly with no polygons.
    logIncomingRequest(
        cuboids,
        cameraPosition,
        cameraResolution,
        cameraIntrinsics,
        maxObjectTrackingDistance,
        ballOnlyOnGround
    )

    val firstCuboidOrNull = cuboids.getOrNull(0) ?: return null

    // A 90 or 270 degree rotation swaps the image axes, so a 1920x1080 sensor is treated as 1080
    // wide and 1920 tall; for 0 and 180 the dimensions stay as given.
    val (cameraWidth, cameraHeight) = with(cameraResolution) {
        when (rotation) {
            Rotation.Rotate270Degree,
            Rotation.Rotate90Degree -> intArrayOf(height, width)

            Rotation.Rotate0Degree,
            Rotation.Rotate180Degree -> intArrayOf(width, height)
        }
    }

    // Focal lengths are swapped under the same rotations so that each stays paired with the image
    // axis it belongs to; fx is element (0,0) and fy element (1,1) of the intrinsic matrix.
    val (imageXFocalLength, imageYFocalLength) = with(cameraIntrinsics) {
        when (rotation) {
            Rotation.Rotate90Degree,
            Rotation.Rotate270Degree -> Pair(
                get(1, 1),
                get(0, 0)
            )

            else -> Pair(
                get(0, 0),
                get(1, 1)
            )
        }
    }

    // Full view angle from the pinhole model, 2·atan(size / (2·focal)); e.g. width 1920 and focal
    // 1500 give 2·atan(0.64) ≈ 1.139 rad. Both angles must be above zero, because the geometry
    // below divides by their sine and tangent.
    val cameraHorizontalAngle =
        2 * atan((cameraWidth.toFloat() / (2 * imageXFocalLength)).toDouble()).toFloat()
    val cameraVerticalAngle =
        2 * atan((cameraHeight.toFloat() / (2 * imageYFocalLength)).toDouble()).toFloat()

    var start = monotonicTime()

    // Each cuboid is solved independently in its own centred frame; the results keep input order,
    // so index 0 becomes the reference frame for merging.
    val cuboidToCameraPlacement = cuboids.map {
        getCameraPlacementForCuboid(
            it,
            cameraPosition,
            cameraHorizontalAngle,
            cameraVerticalAngle,
            maxObjectTrackingDistance,
            ballOnlyOnGround
        )
    }

    val timeTaken = monotonicTime() - start

    logger.verbose { "camera_placement object tracking and camera not viewable computations: $timeTaken" }

    // Index 0 exists because an empty cuboid list has already returned null.
    val mainCuboid = cuboidToCameraPlacement[0]

    start = monotonicTime()

    // With several cuboids the remaining results are rotated and shifted into the first cuboid's
    // frame and combined. The main result's cameraVisibility list is reused as the merge output,
    // so it is rewritten in place.
    val (objectVisibilityArea, cameraVisibilityArea) = if (cuboidToCameraPlacement.size > 1) {
        unifyMultipleAllowedAndDisallowedAreas(
            mainCuboid,
            cuboidToCameraPlacement.subList(1, cuboidToCameraPlacement.size)
        )
    } else {
        Pair(mutableListOf(mainCuboid.objectVisibility), mainCuboid.cameraVisibility)
    }

    val mergingTime = monotonicTime() - start

    logger.verbose { "camera_placement merging time: $mergingTime" }

    val clipper = Clipper()

    val solution = Paths()

    start = monotonicTime()

    // Subtracting the blocked paths (Clip) from the trackable ones (Subject) leaves positions that
    // are both in tracking range and not blocked from view; if the trackable list holds only an
    // empty path, the difference is empty as well.
    clipper.addPaths(objectVisibilityArea, PolyType.Subject, true)
    clipper.addPaths(cameraVisibilityArea, PolyType.Clip, true)
    clipper.execute(
        ClipType.Difference,
        solution,
        PolyFillType.EvenOdd
    )

    val finalDiffTime = monotonicTime() - start

    logger.verbose { "camera_placement final poly diff time: $finalDiffTime" }

    // The area is anchored half the cuboid height below the first cuboid's centre, on its bottom
    // face, and the integer paths are divided back by clipper_accuracy into that cuboid's x/z
    // plane.
    return PlanePolygonArea(
        firstCuboidOrNull.anchor.translate(
            make_float3(y = -1 * firstCuboidOrNull.height / 2f)
        ),
        pathsToFloat2(solution)
    )
}

/**
 * the allowedArea would need to be transformed into the orientation cuboid.
 * it enables the same algorithm to be used to partition all sides of environment into the same
 * zones.
 */
fun getFeasibilityAreaPerZone(
    boundingCuboid: Cuboid,
    orientationCuboid: Cuboid,
    cameraPosition: Float3,
    cameraResolution: ImageDimension,
    cameraIntrinsics: Float3x3,
    rotation: Rotation,
    maxObjectTrackingDistance: Float,
    ballOnlyOnGround: Boolean = false
): Map<ViewPoint, List<List<Float2>>> {
    // Single-cuboid variant: boundingCuboid's feasible area is computed as in getFeasibilityArea
    // and then intersected with each zone polygon built around orientationCuboid. The result maps
    // every ViewPoint to that zone's feasible polygons, which may be empty.
    logIncomingRequest(
        cuboids = listOf(boundingCuboid),
        cameraPosition = cameraPosition,
        cameraResolution = cameraResolution,
        cameraIntrinsics = cameraIntrinsics,
        maxObjectTrackingDistance = maxObjectTrackingDistance,
        ballOnlyOnGround = ballOnlyOnGround
    )

    val (cameraWidth, cameraHeight) = with(cameraResolution) {
        when (rotation) {
            Rotation.Rotate270Degree,
            Rotation.Rotate90Degree -> intArrayOf(height, width)

            Rotation.Rotate0Degree,
            Rotation.Rotate180Degree -> intArrayOf(width, height)
        }
    }

    val (imageXFocalLength, imageYFocalLength) = with(cameraIntrinsics) {
        when (rotation) {
            Rotation.Rotate90Degree,
            Rotation.Rotate270Degree -> Pair(
                get(1, 1),
                get(0, 0)
            )

            else -> Pair(
                get(0, 0),
                get(1, 1)
            )
        }
    }

    val cameraHorizontalAngle =
        2 * atan((cameraWidth.toFloat() / (2 * imageXFocalLength)).toDouble()).toFloat()
    val cameraVerticalAngle =
        2 * atan((cameraHeight.toFloat() / (2 * imageYFocalLength)).toDouble()).toFloat()

    var start = monotonicTime()

    val cuboidToCameraPlacement = getCameraPlacementForCuboid(
        boundingCuboid,
        cameraPosition,
        cameraHorizontalAngle,
        cameraVerticalAngle,
        maxObjectTrackingDistance,
        ballOnlyOnGround
    )
    val computeTime = monotonicTime() - start
    logger.verbose { "camera_placement_1 computation time taken: $computeTime" }

    // Wrapped in a list because addPaths takes a list of paths; the single trackable polygon is
    // the subject and every blocked polygon is a clip.
    val allowedArea: MutableList<List<IntPoint>> = mutableListOf(cuboidToCameraPlacement.objectVisibility)
    val disallowedAreas = cuboidToCameraPlacement.cameraVisibility

    // Computed once and then reused as the subject of every zone intersection below.
    val allowedObjectPositionAreas = Paths()
    val clipper = Clipper()

    start = monotonicTime()
    clipper.apply {
        addPaths(allowedArea, PolyType.Subject, true)
        addPaths(disallowedAreas, PolyType.Clip, true)
        execute(
            ClipType.Difference,
            allowedObjectPositionAreas,
            PolyFillType.EvenOdd
        )
    }
    val finalDiffTime = monotonicTime() - start
    logger.verbose { "camera_placement_3: difference time taken $finalDiffTime" }

    start = monotonicTime()
    // Zone polygons are built in orientationCuboid's frame and then rewritten in place into
    // boundingCuboid's frame, so they line up with allowedObjectPositionAreas before intersection.
    val allSides = getAllSides(
        orientationCuboid,
        maxObjectTrackingDistance
    ).map { (viewPoint, polygon) ->
        transformPolygonForCuboids(
            polygon,
            orientationCuboid,
            boundingCuboid
        )
        // Runs after transformPolygonForCuboids has rewritten the points, so the printed
        // coordinates are in boundingCuboid's frame and in Clipper units.
        logger.debug {
            "$viewPoint: ${
                polygon.joinToString(" ") { "${it.x}|${it.y}" }
            }"
        }
        val solution = Paths()
        // The same Clipper instance serves every zone. clear() drops the previous inputs, which
        // for the first zone are the difference inputs, before the feasible area is added again as
        // subject.
        clipper.apply {
            clear()
            addPaths(allowedObjectPositionAreas, PolyType.Subject, true)
            addPath(polygon, PolyType.Clip, true)
            execute(
                ClipType.Intersection,
                solution,
                PolyFillType.EvenOdd
            )
        }
        // Every zone gets an entry even when the intersection is empty; pathsToFloat2 then yields
        // an empty list.
        viewPoint to pathsToFloat2(solution)
    }.toMap()

    val zoningTime = monotonicTime() - start
    logger.verbose { "camera_placement_4: zoning time taken $zoningTime" }
    logger.debug {
        allSides.map {
            "${it.key}: " + it.value.joinToString("\n") {
                it.joinToString(" ") {
                    "${it.x}|${it.y}"
                }
            }
        }.joinToString("\n")
    }
    return allSides
}

// moves the polygon from the orientation cuboid's coordinate system into the bounding cuboid's one, in place
private fun transformPolygonForCuboids(
    polygon: List<IntPoint>,
    orientationCuboid: Cuboid,
    boundingCuboid: Cuboid
) {
    // Equal cuboids share one frame, so the points are left untouched.
    if (orientationCuboid == boundingCuboid) return

    // Inverted once outside the loop. Each point goes from orientationCuboid's local frame to
    // world through its pose, and then into boundingCuboid's local frame through this inverse.
    val outerCuboidPose = boundingCuboid.pose.inverse()
    polygon.forEach { point ->
        val p = make_float3(
            point.x / clipper_accuracy.toFloat(),
            0f,
            point.y / clipper_accuracy.toFloat()
        )

        // Clipper x maps to 3D x and Clipper y to 3D z, at height 0 on the centre plane. The
        // height newP.y is dropped afterwards, so any tilt between the two cuboids is flattened
        // onto the plane.
        val newP = outerCuboidPose * (orientationCuboid.pose * p)

        point.x = (newP.x * clipper_accuracy.toFloat()).roundToLong()
        point.y = (newP.z * clipper_accuracy.toFloat()).roundToLong()
    }
}

/**
 * Builds zone polygons in Clipper units around the cuboid's centre: banded strips on the left
 * (−x), right (+x), kick (+y) and goal (−y) halves, each running from the centre line out to the
 * tracking distance, plus two triangles at each corner.
 */
private fun getAllSides(
    cuboid: Cuboid,
    maxObjectTrackingDistance: Float
): Map<ViewPoint, MutableList<IntPoint>> {
    // Cuboid width gives the x extent and depth the y extent, because 3D z maps to Clipper y; e.g.
    // width 2.4 gives 2400.
    val cuboidLengthMm = (cuboid.width * clipper_accuracy.toFloat()).roundToLong()

    val cuboidWidthMm = (cuboid.depth * clipper_accuracy.toFloat()).roundToLong()

    val maximumBallTrackingDistance =
        (maxObjectTrackingDistance * clipper_accuracy.toFloat()).roundToLong()

    // Integer division, so bands can fall short of the far edge by a few units; e.g. a length of
    // 2401 split in two gives 1200 per band.
    val xSplit = cuboidLengthMm / ViewAdvance.values().size // in mm
    val ySplit = cuboidWidthMm / ViewSide.values().size

    // ViewAdvance order is reversed, so index 0, the band starting at y = −width/2, goes to the
    // last declared ViewAdvance value.
    val left =
        ViewAdvance.values()
            .reversed()
            .mapIndexed { index, viewAdvance ->
                val lol = ViewPoint(
                    vStart = ViewSide.LEFT,
                    vEnd = viewAdvance,
                    viewSideType = ViewSideType.SIDE
                )
                // E.g. a depth of 1200 with ySplit 600 gives the bands [−600, 0] and [0, 600].
                val c0 = -cuboidWidthMm / 2 + (ySplit * index)
                val c1 = -cuboidWidthMm / 2 + (ySplit * (index + 1))

                lol to mutableListOf(
                    IntPoint(
                        x = -maximumBallTrackingDistance,
                        y = c0
                    ),
                    IntPoint(
                        x = -maximumBallTrackingDistance,
                        y = c1,
                    ),
                    IntPoint(
                        x = 0L,
                        y = c1
                    ),
                    IntPoint(
                        x = 0L,
                        y = c0
                    ),
                )
            }

    // Mirror of the left strips on the +x half, spanning x from 0 to the tracking distance, with
    // the same reversed band order.
    val right = ViewAdvance.values()
        .reversed()
        .mapIndexed { index, viewAdvance ->
            val lol = ViewPoint(
                vStart = ViewSide.RIGHT,
                vEnd = viewAdvance,
                viewSideType = ViewSideType.SIDE
            )
            val c0 = -cuboidWidthMm / 2 + (ySplit * index)
            val c1 = -cuboidWidthMm / 2 + (ySplit * (index + 1))
            lol to mutableListOf(
                IntPoint(x = 0L, y = c0),
                IntPoint(x = 0L, y = c1),
                IntPoint(x = maximumBallTrackingDistance, y = c1),
                IntPoint(
                    x = maximumBallTrackingDistance,
                    y = c0
                )
            )
        }

    // Kick strips lie on the +y half, from 0 to the tracking distance, and split x into bands
    // starting at −length/2 in ViewSide declaration order.
    val kick =
        ViewSide.values()
            .mapIndexed { index, viewSide ->
                val lol = ViewPoint(
                    vStart = ViewAdvance.KICK,
                    vEnd = viewSide,
                    viewSideType = ViewSideType.SIDE
                )
                val c0 = -cuboidLengthMm / 2 + (xSplit * index) // left
                val c1 = -cuboidLengthMm / 2 + (xSplit * (index + 1)) // right
                lol to mutableListOf(
                    IntPoint(
                        x = c1,
                        y = maximumBallTrackingDistance
                    ),
                    IntPoint(
                        x = c1,
                        y = 0L
                    ),
                    IntPoint(
                        x = c0,
                        y = 0L
                    ),
                    IntPoint(
                        x = c0,
                        y = maximumBallTrackingDistance
                    ),
                )
            }

    // Goal strips mirror the kick strips on the −y half.
    val goal = ViewSide.values()
        .mapIndexed { index, viewSide ->
            val lol = ViewPoint(
                vStart = ViewAdvance.GOAL,
                vEnd = viewSide,
                viewSideType = ViewSideType.SIDE
            )
            val c0 = -cuboidLengthMm / 2 + (xSplit * index) // left
            val c1 = -cuboidLengthMm / 2 + (xSplit * (index + 1)) // right
            lol to mutableListOf(
                IntPoint(
                    x = c1,
                    y = 0L
                ),
                IntPoint(
                    x = c1,
                    y = -maximumBallTrackingDistance,
                ),
                IntPoint(
                    x = c0,
                    y = -maximumBallTrackingDistance
                ),
                IntPoint(
                    x = c0,
                    y = 0L
                ),
            )
        }
    // Each of the four corners appears twice, once led by a ViewSide and once by a ViewAdvance.
    // The leading member decides which half of the corner square the triangle covers.
    val diagonalPairs = listOf(
        ViewSide.LEFT to ViewAdvance.KICK,
        ViewAdvance.KICK to ViewSide.LEFT,
        ViewAdvance.KICK to ViewSide.RIGHT,
        ViewSide.RIGHT to ViewAdvance.KICK,
        ViewSide.RIGHT to ViewAdvance.GOAL,
        ViewAdvance.GOAL to ViewSide.RIGHT,
        ViewAdvance.GOAL to ViewSide.LEFT,
        ViewSide.LEFT to ViewAdvance.GOAL
    )

    val diagonals = diagonalPairs.map { (pair0: ViewComponent, pair1: ViewComponent) ->
        val pair = listOf(pair0, pair1)
        // The corner named by the pair: RIGHT picks +x and anything else −x; GOAL picks −y and
        // anything else +y. E.g. RIGHT/GOAL on a 2400 by 1200 cuboid gives (1200, −600).
        val midPoint = IntPoint(
            x = when {
                pair.contains(ViewSide.RIGHT) -> {
                    cuboidLengthMm / 2
                }

                else -> {
                    -cuboidLengthMm / 2
                }
            },
            y = when {
                pair.contains(ViewAdvance.GOAL) -> {
                    -cuboidWidthMm / 2
                }

                else -> {
                    cuboidWidthMm / 2
                }
            }
        )
        // Corner pushed outward diagonally by the tracking distance on both axes; both triangles
        // of a corner share this point.
        val otherPoint0 = IntPoint(
            x = when {
                pair.contains(ViewSide.RIGHT) -> {
                    midPoint.x + maximumBallTrackingDistance
                }

                else -> {
                    midPoint.x - maximumBallTrackingDistance
                }
            },
            y = when {
                pair.contains(ViewAdvance.GOAL) -> {
                    midPoint.y - maximumBallTrackingDistance
                }

                else -> {
                    midPoint.y + maximumBallTrackingDistance
                }
            }
        )

        // Corner pushed out along the axis of pair0 only: a ViewSide moves x and a ViewAdvance
        // moves y. For corner (−1200, 600) with distance 3000, LEFT/KICK gives the triangle
        // (−1200, 600), (−4200, 3600), (−4200, 600), while KICK/LEFT ends at (−1200, 3600).
        val otherPoint1 = IntPoint(
            x = when (pair0) {
                ViewSide.RIGHT -> {
                    midPoint.x + maximumBallTrackingDistance
                }

                ViewSide.LEFT -> {
                    midPoint.x - maximumBallTrackingDistance
                }

                else -> {
                    midPoint.x
                }
            },
            y = when (pair0) {
                ViewAdvance.GOAL -> {
                    midPoint.y - maximumBallTrackingDistance
                }

                ViewAdvance.KICK -> {
                    midPoint.y + maximumBallTrackingDistance
                }

                else -> {
                    midPoint.y
                }
            }
        )

        ViewPoint(
            vStart = pair0,
            vEnd = pair1,
            viewSideType = ViewSideType.DIAGONAL
        ) to mutableListOf(
            midPoint,
            otherPoint0,
            otherPoint1
        )
    }

    // toMap keeps the later entry if two entries share a ViewPoint key.
    return listOf(
        left,
        right,
        goal,
        kick,
        diagonals
    ).flatten().toMap()
}

/**
 * Writes the request at debug level as Kotlin constructor expressions for the cuboids, camera
 * position, resolution and intrinsics; rotation is not a parameter, so it does not appear in the
 * output.
 */
private fun logIncomingRequest(
    cuboids: List<Cuboid>,
    cameraPosition: Float3,
    cameraResolution: ImageDimension,
    cameraIntrinsics: Float3x3,
    maxObjectTrackingDistance: Float,
    ballOnlyOnGround: Boolean = false
) {
    logger.debug {
        """cuboids = listOf(${
            cuboids.map {
                val cuboid = it
                "Cuboid(StaticAnchor(Float4x4(listOf(${
                    cuboid.anchor.pose.m.joinToString("f,")
                }f).toFloatArray())), ${cuboid.width}f, ${cuboid.height}f, ${cuboid.depth}f)"
            }.joinToString(",")
        }),
        cameraPosition = make_float3(${cameraPosition.x}f, ${cameraPosition.y}f, ${cameraPosition.z}f),
        cameraResolution =  Pair(${cameraResolution.width}, ${cameraResolution.height}),
        cameraIntrinsics = Float3x3(listOf(${cameraIntrinsics.m.joinToString("f,")}f).toFloatArray()),
        maxObjectTrackingDistance = ${maxObjectTrackingDistance}f,
        ballOnlyOnGround = $ballOnlyOnGround
        """.trimIndent()
    }
}

/**
 * since everything is dependent on the position of the cuboids in the coordinate system, everything is done relative to the original coordinate system based on the first cuboid passed in
 * */
private fun unifyMultipleAllowedAndDisallowedAreas(
    mainArea: CameraPlacementForCuboid,
    restOfAreas: List<CameraPlacementForCuboid>
): Pair<List<List<IntPoint>>, List<List<IntPoint>>> {
    // Running results start from the main cuboid. disallowedAreas is the same list object as
    // mainArea.cameraVisibility, so every clear and execute below also rewrites the main result's
    // list.
    var allowedArea: MutableList<List<IntPoint>> = mutableListOf(mainArea.objectVisibility)
    var disallowedAreas = mainArea.cameraVisibility

    // One clipper per running result; both are cleared at the end of each iteration so that the
    // next cuboid starts from fresh inputs.
    val allowedAreaClipper = Clipper()
    val disallowedAreaClipper = Clipper()

    restOfAreas.forEach {

        // this is the coordinate system which we want to retain based on the first cuboid provided
        val oldCuboidCoordinateSystemObjectArea = it.objectVisibility
        val oldCuboidCoordinateSystemDisallowedAreas = it.cameraVisibility
        val oldCuboidCoordinateSystemCuboidCenterPose = it.cuboidPose

        // The running results are added as subjects before the lists are cleared, because execute
        // refills those same lists as outputs.
        allowedAreaClipper.addPaths(
            paths = allowedArea,
            polyType = PolyType.Subject,
            closed = true
        )

        disallowedAreaClipper.addPaths(
            paths = disallowedAreas,
            polyType = PolyType.Subject,
            closed = true
        )

        allowedArea.clear()
        disallowedAreas.clear()

        // Pose of this cuboid in the main cuboid's frame, main⁻¹ · other. Its x/z translation
        // becomes the 2D offset; e.g. (0.5, y, −1.2) gives IntPoint(500, −1200).
        val newCuboidCoordinateSystemRelativeToOldCuboidCoordinateSystem =
            mainArea.cuboidPose.inverse() * oldCuboidCoordinateSystemCuboidCenterPose
        val translation = newCuboidCoordinateSystemRelativeToOldCuboidCoordinateSystem.translation()
        val adjustedTranslationVector = make_float2(
            translation.x, translation.z
        )

        val offset = IntPoint(
            x = (adjustedTranslationVector.x * clipper_accuracy.toFloat()).roundToLong(),
            y = (adjustedTranslationVector.y * clipper_accuracy.toFloat()).roundToLong()
        )

        // Only the y component of the XZY Euler angles is used, so tilt about the other axes does
        // not enter the 2D transform.
        val angle =
            -newCuboidCoordinateSystemRelativeToOldCuboidCoordinateSystem.rotationOnly()
                .toEulerAngleXZY().y

        // Rotates about the origin, which is the other cuboid's centre, and then adds the offset;
        // this mutates the other result's points in place.
        val newCuboidCoordinateSystemObjectArea =
            rotateAndTranslatePath(oldCuboidCoordinateSystemObjectArea, angle, offset)
        val newCuboidCoordinateSystemDisallowedAreas =
            rotateAndTranslatePaths(oldCuboidCoordinateSystemDisallowedAreas, angle, offset)

        allowedAreaClipper.addPath(
            path = newCuboidCoordinateSystemObjectArea,
            polyType = PolyType.Clip,
            closed = true
        )
        disallowedAreaClipper.addPaths(
            paths = newCuboidCoordinateSystemDisallowedAreas,
            polyType = PolyType.Clip,
            closed = true
        )

        // Allowed areas are intersected because a position must be trackable for every cuboid.
        // Blocked areas are united because a position blocked for any cuboid stays blocked.
        allowedAreaClipper.execute(
            ClipType.Intersection,
            allowedArea,
            PolyFillType.EvenOdd
        )
        disallowedAreaClipper.execute(
            ClipType.Union,
            disallowedAreas,
            PolyFillType.EvenOdd
        )

        allowedAreaClipper.clear()
        disallowedAreaClipper.clear()
    }
    return Pair(
        first = allowedArea,
        second = disallowedAreas
    )
}


/**
 * Converts the camera into a height above the cuboid's bottom face, then builds the trackable
 * polygon and the blocked polygons in the cuboid's centred x/z frame. The pose is kept so that
 * merging can relate the frames.
 */
private fun getCameraPlacementForCuboid(
    cuboid: Cuboid,
    cameraPosition: Float3,
    cameraHorizontalAngle: Float,
    cameraVerticalAngle: Float,
    maxObjectTrackingDistance: Float,
    ballOnlyOnGround: Boolean = false
): CameraPlacementForCuboid {
    val cuboidLength = cuboid.width
    val cuboidWidth = cuboid.depth

    // With ballOnlyOnGround the box used for all geometry gets the fixed height 0.25, while the
    // camera height below still uses the real cuboid height.
    val cuboidHeight = when (ballOnlyOnGround) {
        true -> .25f
        false -> cuboid.height
    }

    // account for position of camera to allow calculation
    val cameraHeight = (cuboid.pose.inverse() * cameraPosition).y + (cuboid.height / 2f)

    // A camera below the cuboid's bottom face yields empty lists; the empty trackable path then
    // leaves the downstream intersections and differences empty.
    if (cameraHeight < 0f) {
        logger.warn("cameraHeight was too low after adjustment: $cameraHeight")

        return CameraPlacementForCuboid(mutableListOf(), mutableListOf(), cuboid.pose)
    }

    val areasWhereObjectIsTrackable = getObjectTrackable(
        cuboidLength = cuboidLength,
        cuboidWidth = cuboidWidth,
        cuboidHeight = cuboidHeight,
        cameraHeight = cameraHeight,
        maxObjectTrackingDistance = maxObjectTrackingDistance
    )

    val areasWhereCameraIsNotViewable = getCuboidNotInView(
        cuboidLength = cuboidLength,
        cuboidWidth = cuboidWidth,
        cuboidHeight = cuboidHeight,
        cameraHorizontalAngle = cameraHorizontalAngle,
        cameraVerticalAngle = cameraVerticalAngle,
        cameraHeight = cameraHeight,
        maxObjectTrackingDistance = maxObjectTrackingDistance
    )

    return CameraPlacementForCuboid(
        objectVisibility = polygonToPath(areasWhereObjectIsTrackable),
        cameraVisibility = areasWhereCameraIsNotViewable,
        cuboidPose = cuboid.pose
    )
}

/**
 * This bit of code helps us with our object positioning system.
 * the object is positioned where the center of the cuboid is positioned
 *
 * all returned paths are relative to center of the cuboid
 * */
private fun getObjectTrackable(
    cuboidLength: Float,
    cuboidWidth: Float,
    cuboidHeight: Float,
    cameraHeight: Float,
    maxObjectTrackingDistance: Float
): List<Float2> {
    // First gate: the tracking distance must reach sqrt((L²+W²)/2). E.g. L = 2 and W = 1 give
    // sqrt(2.5) ≈ 1.58, and a shorter distance returns no area.
    val maximumDiagonalRadius =
        sqrt((cuboidLength.pow(2) + cuboidWidth.pow(2)) / 2f)

    // if infinitely flat, obviously not possible to trackable
    val flatSurfaceImpossible =
        maxObjectTrackingDistance < maximumDiagonalRadius

    if (flatSurfaceImpossible) return emptyList()

    // Second gate: the camera may be no higher than sqrt(D² − (L²+W²)/2), and the first gate keeps
    // that argument non-negative. E.g. D = 3, L = 2, W = 1 give sqrt(6.5) ≈ 2.55.
    val impossibleTrackingDistance = maxObjectTrackingDistance.pow(2) -
            ((cuboidLength.pow(2) + cuboidWidth.pow(2)) / 2f)

    // not possible
    if (cameraHeight > sqrt(impossibleTrackingDistance)) return emptyList()

    // Third gate: the full space diagonal must fit within D. Together with the gates above this
    // keeps both sqrt arguments below non-negative, since 0 ≤ cuboidHeight − cameraHeight ≤
    // diagonal ≤ D in the first branch and cameraHeight ≤ D in the second.
    val maxHeightOfDiagonal =
        sqrt(cuboidLength.pow(2) + cuboidWidth.pow(2) + cuboidHeight.pow(2))
    val cuboidHeightIsImpossible = maxHeightOfDiagonal > maxObjectTrackingDistance

    if (cuboidHeightIsImpossible) return emptyList()

    // Horizontal reach at camera height to the farther corner level. At or below mid-height the
    // top face, cuboidHeight − cameraHeight away vertically, is farther; above mid-height the
    // bottom face, cameraHeight away, is farther. E.g. D = 3, H = 1 and camera height 2 give
    // sqrt(9 − 4) ≈ 2.24.
    val radius = if (cameraHeight <= cuboidHeight / 2f) {
        // triangle is possible
        sqrt(
            maxObjectTrackingDistance.pow(2) - (cuboidHeight - cameraHeight).pow(2)
        )
    } else {
        sqrt(
            maxObjectTrackingDistance.pow(2) - cameraHeight.pow(2)
        )
    }

    // Corners (−L/2, W/2), (L/2, W/2), (L/2, −W/2), (−L/2, −W/2); each one supplies the boundary
    // arc of the diagonally opposite quadrant.
    val cuboidTop = listOf(
        make_float2(
            -cuboidLength / 2f,
            cuboidWidth / 2f
        ),
        make_float2(
            cuboidLength / 2f,
            cuboidWidth / 2f
        ),
        make_float2(
            cuboidLength / 2f,
            -cuboidWidth / 2
        ),
        make_float2(
            -cuboidLength / 2,
            -cuboidWidth / 2
        ),
    )

    // 50 angles taken clockwise in x/y (theta = −2π·i/50). Sample i uses corner i / ceil(50/4) = i
    // / 13, so corners 0 to 2 get 13 samples each and corner 3 gets the last 11. Each point lies
    // on the reach circle around its corner and is kept only in the opposite quadrant, where that
    // corner is the farthest one, so the kept arcs outline the points within reach of all four
    // corners.
    return (0 until total_points_for_circles)
        .mapNotNull {
            // 360 degrees, move in anti clockwise direction,
            val theta = (2 * (PI * -1)) * it / total_points_for_circles

            // determines from which corner point should we start drawing areas
            val multiple =
                it / ceil(total_points_for_circles.toFloat() / cuboidTop.size)
                    .toInt()

            val cuboidSide = cuboidTop[multiple]

            make_float2(
                (cuboidSide.x + cos(theta) * radius).toFloat(),
                (cuboidSide.y + radius * sin(theta)).toFloat(),
            ).takeIf { point ->
                // keep only the points of each corner's arc that lie in that corner's quadrant
                when (multiple) {
                    // E.g. i = 6 gives theta ≈ −0.754 around corner (−L/2, W/2), and the point
                    // survives only if it lands at x > 0 and y ≤ 0.
                    0 ->
                        point.y <= 0f && point.x > 0f

                    1 ->
                        point.y < 0f && point.x <= 0f

                    2 ->
                        point.y >= 0f && point.x < 0f

                    3 ->
                        point.y > 0f && point.x >= 0f

                    else ->
                        false
                }
            }
        }
}

/**
 * Blocked area beyond corner (L/2, −W/2): positions from which the footprint diagonal is wider
 * than the horizontal view angle, extended by the vertical blind distance along rays from the
 * corner. The result is clipped to the square of side maxObjectTrackingDistance outside that
 * corner.
 */
@Suppress("SameParameterValue")
private fun getCuboidAngleNotInView(
    cuboidLength: Float,
    cuboidWidth: Float,
    cuboidHeight: Float,
    cameraHorizontalAngle: Float,
    cameraVerticalAngle: Float,
    cameraHeight: Float,
    maxObjectTrackingDistance: Float
): List<List<IntPoint>> {
    // alpha and beta form the corner (L/2, −W/2), where both the quadrant square ll and the fan t
    // start.
    val alpha = (cuboidLength / 2)

    // invert because typically y decreases as the pitch angle increases, which makes it convenient for us
    val beta = -(cuboidWidth / 2)

    // gamma is the footprint diagonal and theta its angle atan(W/L); e.g. L = 2 and W = 1 give
    // gamma ≈ 2.236 and theta ≈ 0.464.
    val gamma = (cuboidLength.pow(2) + cuboidWidth.pow(2))
        .let {
            sqrt(it)
        }

    val omega = cuboidWidth / cuboidLength

    val theta = atan(omega.toDouble()).toFloat()

    val ad = gamma / 2

    // Inscribed-angle circle with the diagonal as a chord of length 2·ad. Its radius is ad /
    // sin(angle) (abLeft), and its centre lies ad / tan(angle) (bc) from the chord midpoint along
    // (sin θ, −cos θ), toward this corner. Inside it on that side, the chord is seen under more
    // than the horizontal angle.
    val bc = ad / tan(cameraHorizontalAngle)

    val bcLeftAsMaxSpaceDiagonal = sin(theta) * bc

    val cdLeftAsMaxSpaceDiagonal = -bc * cos(theta)

    val abLeft = ad / sin(cameraHorizontalAngle)

    // remember positive for y axis is defined to be negative in the direction of camera
    val ll = listOf(
        // anticlockwise until after more than half way of there
        make_float2(
            alpha,
            beta
        ),
        // anticlockwise
        make_float2(
            alpha + maxObjectTrackingDistance,
            beta
        ),
        make_float2(
            alpha + maxObjectTrackingDistance,
            beta - maxObjectTrackingDistance
        ),
        make_float2(
            alpha,
            beta - maxObjectTrackingDistance
        ),
    )

    // Camera no higher than the box: the flat circle is used directly.
    val near = if (cameraHeight <= cuboidHeight) {
        polygonToPath(
            Circle2D(
                center = make_float2(
                    bcLeftAsMaxSpaceDiagonal, cdLeftAsMaxSpaceDiagonal
                ),
                radius = abLeft
            )
                .toPolygon(total_points_for_circles)
        )
    } else {
        // find other area (below the plane of the cuboid (at center))
        val distanceAwayFromPlaneOfCuboid = cameraHeight - cuboidHeight

        // bc + abLeft is the distance from the chord to the circle's far edge; at or beyond it the
        // tilted circle would have to stand vertical.
        val halfWayOfCircle = (bc + abLeft)

        // At or beyond d + R the near field is empty, and only the sweep below remains.
        if (!(distanceAwayFromPlaneOfCuboid < halfWayOfCircle)) mutableListOf<IntPoint>() else {

        // Tilting the circle about the diagonal by phi raises its far edge by exactly the camera's
        // height above the box. Projected onto the plane, distances across the chord shrink by
        // cos(phi). E.g. d = 0.5 and bc + abLeft = 2 give phi ≈ 0.253 and cos ≈ 0.968.
        val basePrimeLeft = distanceAwayFromPlaneOfCuboid / halfWayOfCircle

        // enemy of the angle
        val phi = asin(basePrimeLeft)
        val anglePrime = phi

        // The ellipse is built at the origin, turned by theta so its major axis follows the
        // diagonal, and then shifted to the centre scaled by cos(anglePrime).
        rotateAndTranslatePath(
            polygonToPath(
                Ellipse2D(
                    center = make_float2(
                        0f, 0f
                    ),
                    xRadius = abLeft,
                    yRadius = abLeft * cos(anglePrime)
                )
                    .toPolygon(total_points_for_circles)
            ),
            theta,
            IntPoint(
                x = (bcLeftAsMaxSpaceDiagonal * cos(anglePrime) * clipper_accuracy.toFloat()).roundToLong(),
                y = (cdLeftAsMaxSpaceDiagonal * cos(anglePrime) * clipper_accuracy.toFloat()).roundToLong()
            )
        )
        }
    }

    // Fan polygon starting at the corner. Each later point lies along (cos θ, −sin θ) from the
    // corner, at the vertical blind distance for the cross-section of the box seen along that
    // direction.
    var t = mutableListOf(
        make_float2(
            alpha,
            beta
        )
    )

    // 0..12 inclusive, since 50 / 4 is the integer 12, which gives 13 rays with theta running from
    // −0.01 up to the constant minus 0.01. This theta shadows the diagonal angle above.
    for (i in 0..(total_points_for_circles / 4)) {
        val theta = i * 1.6122122979164124 / (total_points_for_circles / 4) - 0.01

        // Length of the box cut through the corner along theta: L / cos θ until the ray passes the
        // diagonal angle atan(W/L), then W / cos(π/2 − θ). E.g. L = 2, W = 1 gives 2 at θ = 0 and
        // 1 at θ = π/2.
        val length = when {
            theta <= atan(omega.toDouble()).toFloat() -> (cuboidLength / cos(theta))
            else -> cuboidWidth / cos((PI / 2).toFloat() - theta)
        }

        // Passing the cut length as cuboidWidth makes the face formula treat the slanted
        // cross-section like a face of that width.
        val dist = getHeightNotInViewDistanceFromBorderOfCuboidCrossSection(
            cuboidHeight = cuboidHeight,
            cuboidWidth = length.toFloat(),
            cameraVerticalAngle = cameraVerticalAngle,
            cameraHeight = cameraHeight
        )

        // remember negative for y is front of camera
        val distancePoint = make_float2(
            (dist * cos(theta) + alpha).toFloat(),
            (dist * -1 * sin(theta) + beta).toFloat()
        )

        t.add(distancePoint)
    }

    // Shoelace area of the fan. Below 1% of the smallest side squared (e.g. under 0.0025 for a
    // side of 0.5), the fan is dropped and only the near field clipped to the quadrant square is
    // returned; minOrNull cannot give null on this three-element list.
    listOf(cuboidLength, cuboidWidth, cuboidHeight).minOrNull()?.let { smallestSide ->
        val area = abs(
            t.asSequence()
                .zipWithNextCyclic { a, b ->
                    a.x * b.y - a.y * b.x
                }.sum() / 2
        )

        // check if negative (or very close to 0)
        if (area < smallestSide.pow(2) / 100) {
            val solution = Paths()
            Clipper().apply {
                clear()
                addPaths(float2ToPath(ll), PolyType.Subject, true)
                addPath(near, PolyType.Clip, true)
                execute(
                    ClipType.Intersection,
                    solution,
                    PolyFillType.EvenOdd
                )
            }

            return solution
        }
    }

    // to prevent fully shrinked out area
    val adjustedPreviewTriangle = Paths()

    // Near field and fan are united, then clipped to the quadrant square so that nothing extends
    // past the tracking distance or across the corner's two edge lines.
    Clipper().apply {
        addPath(near, PolyType.Subject, true)
        addPaths(float2ToPath(t), PolyType.Clip, true)
        execute(
            ClipType.Union,
            adjustedPreviewTriangle,
            PolyFillType.EvenOdd
        )
    }

    val clippedDownToPreviewArea = Paths()

    Clipper().apply {
        clear()
        addPaths(
            float2ToPath(
                ll
            ), PolyType.Subject, true
        )
        addPaths(adjustedPreviewTriangle, PolyType.Clip, true)
        execute(
            ClipType.Intersection,
            clippedDownToPreviewArea,
            PolyFillType.EvenOdd
        )
    }

    return clippedDownToPreviewArea
}

/**
 * all returned paths are relative to center of the cuboid
 * */
private fun getCuboidNotInView(
    cuboidLength: Float,
    cuboidWidth: Float,
    cuboidHeight: Float,
    cameraHorizontalAngle: Float,
    cameraVerticalAngle: Float,
    cameraHeight: Float,
    maxObjectTrackingDistance: Float
): MutableList<List<IntPoint>> {
    // One face strip and one corner area are built and then reused by symmetry. side0 and corner0
    // cover the −y face and corner (L/2, −W/2), and a half turn gives the opposite ones. Calls
    // with L and W swapped, turned a quarter, give the ±x faces and the remaining corners.
    val side0 =
        getCuboidSideNotInView(
            cuboidLength = cuboidLength,
            cuboidWidth = cuboidWidth,
            cuboidHeight = cuboidHeight,
            cameraHorizontalAngle = cameraHorizontalAngle,
            cameraVerticalAngle = cameraVerticalAngle,
            cameraHeight = cameraHeight,
            maxObjectTrackingDistance = maxObjectTrackingDistance
        )

    val side0Rotated = side0.map {
        it.map {
            rotate180(it)
        }.toMutableList()
    }.toMutableList()

    // With L and W swapped, the strip is built for the face at y = −L/2, and rotate90 moves it
    // onto x = +L/2.
    val side1 = getCuboidSideNotInView(
        cuboidLength = cuboidWidth,
        cuboidWidth = cuboidLength,
        cuboidHeight = cuboidHeight,
        cameraHorizontalAngle = cameraHorizontalAngle,
        cameraVerticalAngle = cameraVerticalAngle,
        cameraHeight = cameraHeight,
        maxObjectTrackingDistance = maxObjectTrackingDistance
    ).map {
        it.map {
            rotate90(it)
        }.toMutableList()
    }.toMutableList()

    val side1Rotated = side1.map { it.map { rotate180(it) }.toMutableList() }.toMutableList()

    val corner0 = getCuboidAngleNotInView(
        cuboidLength = cuboidLength,
        cuboidWidth = cuboidWidth,
        cuboidHeight = cuboidHeight,
        cameraHorizontalAngle = cameraHorizontalAngle,
        cameraVerticalAngle = cameraVerticalAngle,
        cameraHeight = cameraHeight,
        maxObjectTrackingDistance = maxObjectTrackingDistance
    )

    val corner0Rotated = corner0.map {
        it.map {
            rotate180(it)
        }.toMutableList()
    }.toMutableList()

    // Swapped-dimension corner (W/2, −L/2) turns into (L/2, W/2); the half turn of that gives
    // (−L/2, −W/2).
    val corner1 = getCuboidAngleNotInView(
        cuboidLength = cuboidWidth,
        cuboidWidth = cuboidLength,
        cuboidHeight = cuboidHeight,
        cameraHorizontalAngle = cameraHorizontalAngle,
        cameraVerticalAngle = cameraVerticalAngle,
        cameraHeight = cameraHeight,
        maxObjectTrackingDistance = maxObjectTrackingDistance
    ).map {
        it.map {
            rotate90(it)
        }.toMutableList()
    }.toMutableList()

    val corner1Rotated = corner1.map { it.map { rotate180(it) }.toMutableList() }.toMutableList()

    // The footprint itself is added so that the union also covers the box area between the face
    // strips.
    val centerFace = float2ToPath(
        listOf(
            make_float2(
                cuboidLength / 2,
                cuboidWidth / 2
            ),
            make_float2(
                cuboidLength / 2,
                -cuboidWidth / 2
            ),
            make_float2(
                -cuboidLength / 2,
                -cuboidWidth / 2
            ),
            make_float2(
                -cuboidLength / 2,
                cuboidWidth / 2
            ),
        )
    )

    val unprocessed = listOfNotNull(
        side0,
        side0Rotated,
        side1,
        side1Rotated,
        corner0,
        corner0Rotated,
        corner1,
        corner1Rotated,
        centerFace
    )

    val solution = Paths()

    // All groups are added as subjects and united under EvenOdd filling.
    Clipper().apply {
        unprocessed.forEach {
            addPaths(it, PolyType.Subject, true)
        }
        execute(ClipType.Union, solution, PolyFillType.EvenOdd)
    }

    // check which paths are a subset of other paths, and remove them
    val otherPaths =
        Paths()

    // Quadratic pass: a path l is dropped when its first vertex gives a non-zero containsPoint
    // result against another path k, which removes paths nested inside an outer outline. k == l
    // compares list contents, so identical paths skip each other.
    for (k in solution) {
        for (l in solution) {
            if (k == l) continue

            if (containsPoint(
                    k,
                    l.first()
                ) != 0
            ) otherPaths.add(l)
        }
    }

    // Removal happens after both loops so that solution is not modified while it is being
    // iterated.
    solution.removeAll(otherPaths)

    simplify(solution)

    return solution
}

/**
 * Blocked strip in front of the −y face. It is the union of the inscribed-angle near field for the
 * face and a rectangle reaching the vertical blind distance past the face, clipped to the face's x
 * range and to y from the face out to −maxObjectTrackingDistance.
 */
@Suppress("SameParameterValue")
private fun getCuboidSideNotInView(
    cuboidLength: Float,
    cuboidWidth: Float,
    cuboidHeight: Float,
    cameraHorizontalAngle: Float,
    cameraVerticalAngle: Float,
    cameraHeight: Float,
    maxObjectTrackingDistance: Float
): List<List<IntPoint>> {
    val beta = -(cuboidWidth / 2)

    val ad = (cuboidLength / 2)
    // The face is a chord of length L, with centre offset ad / tan(angle) and radius ad /
    // sin(angle); e.g. L = 2 and angle π/3 give an offset of ≈ 0.577 and a radius of ≈ 1.155.
    val abAdCenter = ad / tan(cameraHorizontalAngle)

    val abAdHypotenuse =
        ad / sin(cameraHorizontalAngle)

    val center = make_float2(
        0f,
        beta - abAdCenter
    )

    val radius = abAdHypotenuse

    val nearField = if (cameraHeight <= cuboidHeight) {
        Circle2D(
            center = center,
            radius = radius
        ).toPolygon(total_points_for_circles)
    } else {
        // Camera above the box: at or beyond offset + radius above the top the near field is
        // empty. Below that, the circle is tilted until its far point reaches that height, and
        // only y shrinks by cos, because the chord runs along x.
        val distanceAwayFromPlaneOfCuboid = cameraHeight - cuboidHeight

        if (distanceAwayFromPlaneOfCuboid < (abAdCenter + abAdHypotenuse)) {
            // find other area (below the plane of the cuboid (at center))
            val enemyOfAngle =
                asin(distanceAwayFromPlaneOfCuboid / (abAdCenter + abAdHypotenuse))

            Ellipse2D(
                center = make_float2(
                    0f,
                    beta - (abAdCenter * cos(enemyOfAngle))
                ),
                xRadius = radius,
                yRadius = radius * cos(enemyOfAngle)
            ).toPolygon(total_points_for_circles)
        } else {
            listOf()
        }
    }

    // The cross-section seen through this face spans the depth W horizontally, so W is passed as
    // its width.
    val triangleTallAmount =
        getHeightNotInViewDistanceFromBorderOfCuboidCrossSection(
            cuboidHeight = cuboidHeight,
            cuboidWidth = cuboidWidth,
            cameraVerticalAngle = cameraVerticalAngle,
            cameraHeight = cameraHeight
        )

    // Rectangle from the centre line y = 0 to the blind distance past the face; the part inside
    // the box is cut away later by undoUneededTall.
    val triangleTall = listOf(
        make_float2(
            -cuboidLength / 2,
            0f
        ),
        make_float2(
            cuboidLength / 2,
            0f
        ),
        make_float2(
            cuboidLength / 2,
            beta - triangleTallAmount
        ),
        make_float2(
            -cuboidLength / 2,
            beta - triangleTallAmount
        )
    )

    // Clip window covering the face's x range, from the face at beta down to
    // −maxObjectTrackingDistance measured from the centre.
    val undoUneededTall = listOf(
        make_float2(
            -cuboidLength / 2,
            beta
        ),
        make_float2(
            cuboidLength / 2,
            beta
        ),
        make_float2(
            cuboidLength / 2,
            -maxObjectTrackingDistance
        ),
        make_float2(
            -cuboidLength / 2,
            -maxObjectTrackingDistance
        )
    )

    val toUndo = Paths()

    Clipper().apply {
        addPaths(float2ToPath(nearField), PolyType.Subject, true)
        addPaths(float2ToPath(triangleTall), PolyType.Clip, true)
        execute(
            ClipType.Union,
            toUndo,
            PolyFillType.EvenOdd
        )
    }

    // this contains the actual areas not viewable
    val notViewable = Paths()

    Clipper().apply {
        clear()
        addPaths(float2ToPath(undoUneededTall), PolyType.Subject, true)
        addPaths(toUndo, PolyType.Clip, true)
        execute(
            ClipType.Intersection,
            notViewable,
            PolyFillType.EvenOdd
        )
    }

    return notViewable
}

/**
 * Vertical counterpart of the near-field geometry for a cross-section of horizontal extent
 * cuboidWidth and height cuboidHeight. It returns how far past the face, at camera height, the
 * cross-section still exceeds the vertical view angle, clamped to be non-negative.
 */
private fun getHeightNotInViewDistanceFromBorderOfCuboidCrossSection(
    cuboidHeight: Float,
    cuboidWidth: Float,
    cameraVerticalAngle: Float,
    cameraHeight: Float
): Float {
    val clv = (cuboidWidth / 2)

    val abLv = clv / tan(cameraVerticalAngle)
    val cmLv = (cuboidHeight / 2)

    val adLv = abLv + cmLv

    // opLv is the inscribed-angle radius for the cross-section diagonal: half that diagonal
    // divided by sin(angle).
    val opLv = sqrt(cuboidHeight.pow(2) + cuboidWidth.pow(2)) / 2 / sin(cameraVerticalAngle)

    // Camera within the box height: a circle on the vertical face (chord H) with centre
    // (H/2)/tan(angle) out and radius (H/2)/sin(angle), giving the circle's far horizontal extent
    // at camera height. With 0 ≤ cameraHeight ≤ H and sin ≤ 1, the sqrt argument stays
    // non-negative. E.g. H = 1, angle π/3 and camera height 0.5 give 0.289 + 0.577 ≈ 0.866.
    val triangleLongerBase = if (cameraHeight <= cuboidHeight) {
        cmLv / tan(cameraVerticalAngle) + sqrt(
            (cmLv / sin(cameraVerticalAngle)).pow(2) - (cameraHeight - cmLv).pow(2)
        )
    } else {

        // Above the box, a view angle of at least π/2 or a camera above adLv + opLv returns 0 at
        // once.
        if (cameraVerticalAngle >= (PI / 2).toFloat() || cameraHeight > adLv + opLv) return 0f

        val m0 = cmLv / tan(cameraVerticalAngle)

        // The sqrt term is the diagonal circle's horizontal extent at camera height, shifted by m0
        // − clv, that is (H/2)/tan(angle) − w/2.
        sqrt(opLv.pow(2) - (cameraHeight - adLv).pow(2)) + (m0 - clv)
    }

    // 0 if not viewable
    return max(0f, triangleLongerBase)
}

/**
 * Divides by clipper_accuracy to return to float units, e.g. (1500, −250) becomes (1.5, −0.25);
 * empty inputs give empty lists.
 */
private fun pathsToFloat2(paths: List<List<IntPoint>>): List<List<Float2>> = if (paths.size != 0) {
    paths.map {
        pathToFloat2(
            it
        )
    }
} else {
    emptyList()
}

private fun pathToFloat2(
    path: List<IntPoint>
): List<Float2> = if (path.isNotEmpty()) {
    path.map {
        val point = it
        make_float2(
            point.x / clipper_accuracy.toFloat(),
            point.y / clipper_accuracy.toFloat()
        )
    }
} else {
    emptyList()
}


/**
 * Quarter turn counterclockwise about the origin, exact on integers: (3, 1) becomes (−1, 3).
 */
private fun rotate90(point: IntPoint) =
    IntPoint(
        x = -point.y,
        y = point.x
    )

/**
 * Half turn about the origin: (3, 1) becomes (−3, −1).
 */
private fun rotate180(point: IntPoint) =
    IntPoint(
        x = -point.x,
        y = -point.y
    )

/**
 * Wraps one float polygon as a single-path list for addPaths.
 */
private fun float2ToPath(points: List<Float2>) = mutableListOf(
    polygonToPath(points)
)

private fun polygonsToPaths(polygons: List<List<Float2>>) = polygons.map {
    polygonToPath(it)
}.toMutableList()

/**
 * Scales by clipper_accuracy and rounds to the nearest integer, so detail below a thousandth is
 * lost (0.0004 becomes 0). The IntPoints are created here and are mutable, which the in-place
 * rotations rely on.
 */
private fun polygonToPath(
    polygon: List<Float2>
) = polygon.map {
    IntPoint(
        x = (it.x * clipper_accuracy.toFloat()).roundToLong(),
        y = (it.y * clipper_accuracy.toFloat()).roundToLong()
    )
}.toMutableList()

/**
 * Returns a new point instead of mutating; each coordinate is rounded, so repeated rotations can
 * drift.
 */
fun IntPoint.rotate(radians: Float) = IntPoint(
    x = (x * cos(radians) - y * sin(radians)).roundToLong(),
    y = (x * sin(radians) + y * cos(radians)).roundToLong(),
)

/**
 * Rotates every point of every path about the origin, then adds the unrotated offset, writing into
 * the existing IntPoints and returning the same list. E.g. (1000, 0) at π/2 with offset (500, 0)
 * becomes (500, 1000).
 */
fun rotateAndTranslatePaths(paths: List<List<IntPoint>>, radians: Float, offset: IntPoint) = paths.also {
    val cos = cos(radians)
    val sin = sin(radians)

    paths.forEach {
        it.forEach {
            val x = it.x.toFloat()
            val y = it.y.toFloat()

            it.x = (x * cos - y * sin).roundToLong() + offset.x
            it.y = (x * sin + y * cos).roundToLong() + offset.y
        }
    }
}

/**
 * Single-path form of the same in-place rotate-then-translate; any other holder of the same path
 * sees the change.
 */
fun rotateAndTranslatePath(path: List<IntPoint>, radians: Float, offset: IntPoint) = path.also {
    val cos = cos(radians)
    val sin = sin(radians)

    path.forEach {
        val x = it.x.toFloat()
        val y = it.y.toFloat()

        it.x = (x * cos - y * sin).roundToLong() + offset.x
        it.y = (x * sin + y * cos).roundToLong() + offset.y
    }
}
