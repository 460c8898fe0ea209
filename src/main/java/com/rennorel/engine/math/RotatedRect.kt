/*
 * Models a rectangle of any orientation as an axis-aligned rect plus an angle that rotates it
 * about that rect's center. Corners are built lazily by applying a 3x3 rotation matrix to the
 * axis-aligned corners. Bounding box, polygon, equality and free transforms all work from those
 * corners. make_rotated_rect does the reverse, rebuilding a rectangle from three consecutive
 * corners, and transformWithFreeRotation relies on it after mapping corners through an arbitrary
 * affine. Scaling, translation and transformRect change only the axis-aligned rect and keep the
 * angle as it is.
 */
package com.rennorel.engine.math

import com.rennorel.engine.camera.Camera
import com.rennorel.engine.camera.ImageDimension
import com.rennorel.engine.math.shape2d.SimplePolygon2D
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.round
import kotlin.math.sin

/**
 * The rectangle whose first three corners (as in [RotatedRect.vertices]) are [p0], [p1] and [p2],
 * or null when they do not make a right angle turning the same way.
 */
fun make_rotated_rect(p0: Float2, p1: Float2, p2: Float2): RotatedRect? {
    val widthEdge = p1 - p0
    val heightEdge = p2 - p1
    val width = widthEdge.length()
    val height = heightEdge.length()
    // Only the z component of the cross product is used; it must be strictly positive, so
    // zero-length edges, collinear corners and mirrored (opposite-turning) corners all give null.
    val cross = widthEdge.x * heightEdge.y - widthEdge.y * heightEdge.x
    // The dot-product tolerance is relative to the edge lengths, so a 10 by 20 rectangle allows a
    // dot product of up to 0.2.
    if (cross <= 0f || abs(widthEdge dot heightEdge) > 1e-3f * width * height) return null
    // The midpoint of the diagonal p0–p2 is the center, and x and y are set so that the unrotated
    // rect shares that center.
    val center = (p0 + p2) / 2f
    return RotatedRect(center.x - width / 2, center.y - height / 2, width, height, atan2(widthEdge.y, widthEdge.x))
}

/**
 * Rectangle of arbitrary orientation in 2D space.
 *
 * Make sure you understand in which coordinate system a given [RotatedRect] exists so you can calculate and compare it
 * accordingly.
 */
@Serializable
data class RotatedRect(val x: Float, val y: Float, val width: Float, val height: Float, val radians: Float) {
    constructor(rect: Float4, radians: Float = 0f) : this(rect.x, rect.y, rect.width, rect.height, radians)

    /**
     * Not serialized; the constructor fields rebuild it whenever an instance is created or
     * deserialized.
     */
    @Transient val rect = Float4(x, y, width, height)
    val center get() = rect.center
    val area get() = rect.area
    val aspectRatio get() = rect.aspectRatio
    /**
     * Wraps the angle into the range center − π up to center + π. For example, radians 4 with
     * center 0 gives floor((π + 4) / 2π) = 1, so the result is 4 − 2π ≈ −2.28.
     */
    fun normalizedAngleRad(center: Float): Float =
        radians - floor((PI.toFloat() + radians - center) / (2 * PI.toFloat())) * (2 * PI.toFloat())
    fun boundingRect(): Float4 = vertices
        .let { make_rect(make_float2(it.minOf(Float2::x), it.minOf(Float2::y)), make_float2(it.maxOf(Float2::x), it.maxOf(Float2::y))) }

    /**
     * Gives null when the affine does not keep the corners a same-turning right angle, for example
     * under shear or a mirror.
     */
    fun transformWithFreeRotation(affineTransform: Float3x3) = vertices
        .map { affineTransform * it }
        .let { vertices -> make_rotated_rect(vertices[0], vertices[1], vertices[2]) }

    /** @param round: If true this will round the rect before creating the new [RotatedRect]. */
    fun transformRect(affineTransform: Float3x3, round: Boolean = false): RotatedRect = (affineTransform * rect)
        .let { if (round) make_float4(round(it.x), round(it.y), round(it.z), round(it.w)) else it }
        .let { RotatedRect(it, radians) }

    /** This method may add additional rotation to the [RotatedRect]. */
    @Deprecated(
        message = "Replaced by transformWithFreeRotation",
        replaceWith = ReplaceWith(expression = "transformWithFreeRotation(affineTransform)")
    )
    fun transform(affineTransform: Float3x3): RotatedRect = transformWithFreeRotation(affineTransform)
        ?: error("could not use the provided affineTransform to create a new RotatedRect. Please handle this appropriately.")

    fun scaleCentered(sx: Float, sy: Float) = RotatedRect(rect.scaleCentered(sx, sy), radians)
    // Scale around the origin
    fun scale(sx: Float, sy: Float): RotatedRect = Float3x3(floatArrayOf(sx, 0f, 0f, 0f, sy, 0f, (1 - sx) * 0f, (1 - sy) * 0f, 1f))
        .let { transformRect(it) }

    /**
     * Multiplies x and width by the image width, and y and height by the image height; the angle
     * is unchanged.
     */
    fun scale(imageDimension: ImageDimension): RotatedRect = scale(imageDimension.width.toFloat(), imageDimension.height.toFloat())
    fun translate(d: Float2): RotatedRect = translate(d.x, d.y)
    fun translate(dx: Float, dy: Float): RotatedRect = RotatedRect(rect.translate(dx, dy), radians)

    // Rotation by [radians] around the center of [rect]
    private fun createRotationMatrix(): Float3x3 {
        val center = rect.center
        val tx = -center.x
        val ty = -center.y
        // With a zero angle, tx + center.x cancels to 0, so this is the identity.
        val values = if (radians == 0f) {
            floatArrayOf(1f, 0f, 0f, 0f, 1f, 0f, tx + center.x, ty + center.y, 1f)
        } else {
            val cosine = cos(radians)
            val sine = sin(radians)
            // Three columns with translation last, composing shift-to-origin, rotate and
            // shift-back so the center stays fixed.
            floatArrayOf(
                cosine, sine, 0f,
                -sine, cosine, 0f,
                cosine * tx - sine * ty + center.x, tx * sine + ty * cosine + center.y, 1f,
            )
        }
        return Float3x3(values)
    }

    private fun createVertices(): List<Float2> {
        val rotationMatrix = createRotationMatrix()
        return rect
            .vertices
            .map { rotationMatrix * it }
    }

    /**
     * Computed once per instance; this is valid because every field is a val.
     */
    val vertices: List<Float2> by lazy { createVertices() }

    @Deprecated("This function gives you wrong results in some cases. Please use approximatelyEquals() instead.", ReplaceWith("approximatelyEquals(other, precisionLoc)"))
    fun equalsWithPrecision(
        other: RotatedRect,
        precisionLoc: Float = 1E-5f,
        precisionRot:Float = 1E-5f,
    ): Boolean = rect.equalsWithPrecision(other.rect, precisionLoc)
            && abs(radians.mod(2 * PI.toFloat()) - other.radians.mod(2 * PI.toFloat())) < precisionRot

    /**
     * Corners are compared in order, so the same shape whose angle differs by π lists its corners
     * in a different order and compares as unequal.
     */
    fun approximatelyEquals(other: RotatedRect, precision: Float = 1e-3f) =
            vertices.indices.none { vertices[it].distance(other.vertices[it]) > precision }

    /**
     * The first vertex is repeated to close the ring.
     */
    fun toPolygon2D() = SimplePolygon2D(vertices + vertices.first())

    fun toCameraCoordinates(camera: Camera): RotatedRect {
        val scaledRect = scale(camera.imageDimension)
        // Transform corners from image coordinates to camera coordinates
        val x0y0 = make_float3(scaledRect.x, scaledRect.y, 1f)
        val x1y1 = make_float3(scaledRect.x + scaledRect.width, scaledRect.y + scaledRect.height, 1f)
        // Only two opposite unrotated corners are mapped, so the new rect is axis-aligned and the
        // angle is reapplied negated afterwards.
        val transformedX0y0 = camera.imageToCameraTransform * x0y0
        val transformedX1y1 = camera.imageToCameraTransform * x1y1

        // Create new rectangle from transformed corners
        return RotatedRect(
            make_rect(
                make_float2(transformedX0y0.x, transformedX0y0.y),
                make_float2(transformedX1y1.x, transformedX1y1.y),
            ),
            -radians,
        )
    }
}
