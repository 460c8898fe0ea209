/*
 * Models an upright rectangle of given width and height placed by an anchor, and can be built from
 * two bottom corner points plus a height. The secondary constructors turn the two posts into an
 * anchor through leftRightToAnchor. That anchor levels the right post to the left post's height,
 * aligns x from left to right with y as world up, and moves the origin to the rectangle's middle.
 * Corners, front tests, angles and 2D projection then come from the inherited pose, center and
 * normal.
 */
package com.rennorel.engine.math.shape

import com.rennorel.engine.math.Float2
import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.Float4x4
import com.rennorel.engine.math.make_float2
import com.rennorel.engine.math.make_float3
import com.rennorel.engine.math.uv3y
import kotlinx.serialization.Serializable
import kotlin.math.abs
import kotlin.math.atan2

@Serializable
public data class VerticalPlane(
    @Serializable(with = AnchorSerializer::class)
    override val anchor: Anchor,
    val width: Float,
    val height: Float
) : Shape(), HasFront {

    /**
     * The width is the straight-line distance between the two points.
     */
    public constructor(left: Float3, right: Float3, height: Float) : this(
        leftRightToAnchor(StaticAnchor(left), right, height),
        (left - right).length(),
        height
    )

    /**
     * Only the right anchor's position is used, and its rotation has no effect.
     */
    public constructor(leftAnchor: Anchor, rightAnchor: Anchor, height: Float) : this(
        leftAnchor,
        rightAnchor.position,
        height
    )

    public constructor(left: Anchor, right: Float3, height: Float) : this(
        leftRightToAnchor(left, right, height),
        (left.position - right).length(),
        height
    )

    /**
     * This is the bottom-left corner in local space, with the origin at the middle; for example,
     * width 4 and height 2 give (-2, -1, 0).
     */
    public val localLeft: Float3 get() = make_float3(-width / 2, -height / 2, 0f)

    public val localRight: Float3 get() = make_float3(width / 2, -height / 2, 0f)

    public val left: Float3 get() = pose * localLeft

    public val right: Float3 get() = pose * localRight

    /**
     * The width is measured between the posed corners, so it follows the pose rather than reading
     * the width field.
     */
    public val extent: Float2 get() = make_float2(right.distance(left), height)

    public val floorCenter: Float3 get() = center.plus(make_float3(0.0f, -height / 2, 0.0f))

    /**
     * This is true when the point is on the side the normal points toward.
     */
    public override fun isInFront(point: Float3): Boolean = (center - point).dot(normal) < 0f

    /**
     * The comparisons are strict, so points exactly on an edge count as outside; coordinates are
     * relative to the middle, as projectTo2d returns them.
     */
    public fun isInside(planeLocation2D: Float2): Boolean =
        abs(planeLocation2D.x) < extent.x / 2.0 && abs(planeLocation2D.y) < extent.y / 2.0

    /**
     * This is the signed angle at loc from the left corner to the right one, seen from above:
     * atan2 of the cross product's up part over the dot product, in radians.
     */
    public fun groundAngleFrom(loc: Float3): Float {
        val l = (left - loc)
        val r = (right - loc)
        val up = make_float3(0f, 1f, 0f)

        return atan2(r.cross(l).dot(up), (l.dot(r))).toFloat()
    }

    public fun projectTo2d(location: Float3): Float2 {
        // Each point's part along the normal is removed, so both lie in a plane through the origin
        // parallel to this one.
        val pointOnPlane = location - normal * location.dot(normal)
        val normalizedCenter = center - normal * center.dot(normal)
        val upVector = uv3y().cross(normal)
        val x = (upVector - (normal * (upVector.dot(normal)))).normalized()

        val y = normal.cross(x)

        val center2d = make_float2(normalizedCenter.dot(x), normalizedCenter.dot(y))

        val out = make_float2(pointOnPlane.dot(x), pointOnPlane.dot(y))

        // The result is relative to the plane's center, which is the form isInside expects.
        return out - center2d
    }

    public fun constructBoundingBox(
        width: Float,
        height: Float,
        depth: Float,
        transformation: Float4x4
    ): Cuboid {
        // The box uses this plane's anchor with the transformation applied on the right; its size
        // comes only from the arguments.
        val boxAnchor = anchor.rightTransform(transformation)

        return Cuboid(
            boxAnchor,
            width,
            height,
            depth
        )
    }

    public companion object {
        private fun leftRightToAnchor(
            leftPost: Anchor,
            rightPost: Float3,
            height: Float
        ): Anchor {
            val localLeftPost = leftPost.position
            // The right post takes the left post's y, so the x axis stays horizontal and the plane
            // stays vertical.
            val localRightPost = make_float3(rightPost.x, localLeftPost.y, rightPost.z)

            val xAxis = (localRightPost - localLeftPost).normalized()
            val yAxis = uv3y()
            // x crossed with world up gives a horizontal z axis that is perpendicular to the wall.
            val zAxis = xAxis.cross(yAxis).normalized()

            val rotation = Float4x4(
                xAxis,
                yAxis,
                zAxis
            )

            // transformation relative to the left post and aligned with it. Anchoring space.
            val anchoring = leftPost.buildTransformation()
                // aligned with anchoring space, but not applied anchoring anymore
                .apply(rotation)
                // now it's fully applied
                .applyAnchorTranslation()
                // move to the middle between the posts and up by half the height
                .translate((localRightPost - localLeftPost) / 2f + uv3y() * height / 2f)

            return anchoring.build()
        }
    }
}
