/*
 * Treats a Float4 as an axis-aligned box stored as origin plus size, not as two corners. Extension
 * properties derive edges, corners, center and area from those four numbers. Transform helpers
 * always return a new Rect. Overlap measures (intersection, IoU, the combined center-distance
 * score, coverage of a main box) compare two boxes. Fitting helpers reshape a box to an aspect
 * ratio, a minimum size or the bounds of an image.
 */
package com.rennorel.engine.math

import com.rennorel.engine.camera.ImageDimension
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Unit box: origin at 0,0 with width and height 1.
 */
val NORM_RECT = make_rect(0f, 0f, 1f, 1f)

/**
 * Component layout: x and y are the origin, z is the width and w is the height.
 */
typealias Rect = Float4

// Function forms of the properties below, as callers also write them.
@JvmName("tlOf") fun Rect.getTl() = tl
/**
 * Each getter needs a distinct JVM name because the extension properties already compile to static
 * getters with the same signature.
 */
@JvmName("brOf") fun Rect.getBr() = br
@JvmName("minXOf") fun Rect.getMinX() = minX
@JvmName("minYOf") fun Rect.getMinY() = minY
@JvmName("centerOf") fun Rect.getCenter() = center
@JvmName("widthOf") fun Rect.getWidth() = width
@JvmName("heightOf") fun Rect.getHeight() = height
@JvmName("areaOf") fun Rect.getArea() = area
@JvmName("centerOfRect") fun getCenter(rect: Rect) = rect.center
@JvmName("widthOfRect") fun getWidth(rect: Rect) = rect.width
@JvmName("heightOfRect") fun getHeight(rect: Rect) = rect.height
@JvmName("areaOfRect") fun getArea(rect: Rect) = rect.area

fun make_rect(values: FloatArray): Rect = make_rect(values[0], values[1], values[2], values[3])

fun make_rect(x: Float, y: Float, width: Float, height: Float): Rect = make_float4(x, y, width, height)

/**
 * Converts corners to a size, so (1,2) and (4,6) give (1,2,3,4); reversed corners yield a negative
 * width or height.
 */
fun make_rect(topleft: Float2, bottomright: Float2): Rect =
    make_rect(topleft.x, topleft.y, bottomright.x - topleft.x, bottomright.y - topleft.y)

fun make_rect_from_center(centerX: Float, centerY: Float, width: Float, height: Float): Rect {
    return make_rect(centerX - width / 2.0f, centerY - height / 2.0f, width, height)
}

/**
 * Shrinks by dx and dy on every side, so (0,0,10,10) inset by 1,2 becomes (1,2,8,6); negative
 * insets grow the box.
 */
fun Rect.insetBy(dx: Float, dy: Float): Rect {
    return Rect(
        x = x + dx,
        y = y + dy,
        z = z - 2 * dx,
        w = w - 2 * dy
    )
}

val Rect.width: Float
    get() = z

val Rect.height: Float
    get() = w
val Rect.minX: Float
    get() = x

val Rect.minY: Float
    get() = y

val Rect.maxX: Float
    get() = x + width

val Rect.maxY: Float
    get() = y + height

val Rect.center: Float2
    get() = origin + extent / 2.0f

val Rect.origin: Float2
    get() = Float2(x, y)

/**
 * Top Left
 */
val Rect.tl: Float2
    get() = origin

/**
 * Top Right
 */
val Rect.tr: Float2
    get() = this.origin + make_float2(this.width, 0f)

/**
 * Bottom Right
 */
val Rect.br: Float2
    get() = this.origin + make_float2(this.width, this.height)

/**
 * Bottom Left
 */
val Rect.bl: Float2
    get() = this.origin + make_float2(0f, this.height)

val Rect.extent: Float2
    get() = Float2(width, height)

/**
 * Float division, so a zero height gives an infinite or NaN ratio rather than an exception.
 */
val Rect.aspectRatio: Float
    get() = width / height


val Rect.area: Float
    get() = width * height

/**
 * Corners in the order top-left, top-right, bottom-right, bottom-left.
 */
val Rect.vertices: List<Float2>
    get() = listOf(
        tl,
        tr,
        br,
        bl
    )

/**
 * The translation entries are multiplied by zero, so this is a pure scale about the coordinate
 * origin, which also moves the box's position.
 */
fun Rect.scale(sx: Float, sy: Float): Rect {
    // Column-major 3x3 scale about the origin
    val transform = Float3x3(
        floatArrayOf(sx, 0f, 0f, 0f, sy, 0f, (1 - sx) * 0f, (1 - sy) * 0f, 1f)
    )
    return transform * this
}

/**
 * The translation term keeps the anchor fixed: with box (0,0,10,10), anchor (0.5,0.5) and sx 2,
 * anchorX is 5 and the offset is -5, so 5 maps to 5*2-5=5.
 */
fun Rect.scaleAnchored(sx: Float, sy: Float, anchor: Float2): Rect {
    // Anchor given relative to the rect's extent, moved into absolute coordinates
    val anchorX = anchor.x * this.width + this.x
    val anchorY = anchor.y * this.height + this.y
    val transform = Float3x3(
        floatArrayOf(sx, 0f, 0f, 0f, sy, 0f, -anchorX * sx + anchorX, -anchorY * sy + anchorY, 1f)
    )
    return transform * this
}

fun Rect.scaleCentered(s: Float): Rect {
    return scaleCentered(s, s)
}

/**
 * Rebuilds around the unchanged center, so the box grows or shrinks equally on both sides.
 */
fun Rect.scaleCentered(sx: Float, sy: Float): Rect {
    return make_rect_from_center(
        center.component1(),
        center.component2(),
        sx * width,
        sy * height
    )
}

fun Rect.translate(d: Float2): Rect {
    return translate(d.x, d.y)
}

fun Rect.translate(dx: Float, dy: Float): Rect {
    return make_rect(
        x + dx,
        y + dy,
        width,
        height
    )
}

/**
 * This translates the center according to the affine transform,
 * but will retain the same size
 */
fun Rect.transformCenter(affine: Float3x3): Rect {
    // The homogeneous 1 lets the matrix's translation column move the center.
    val v = affine * make_float3(this.center.x, this.center.y, 1.0f)
    return make_rect_from_center(
        v.x,
        v.y,
        this.width,
        this.height
    )
}

fun Rect.toRotatedRect(): RotatedRect {
    return RotatedRect(this, 0.0f)
}

/**
 * Overlap is not clamped: (0,0,4,4) with (2,2,4,4) gives (2,2,2,2), but disjoint (0,0,1,1) and
 * (3,0,1,1) give width -2.
 */
fun Rect.intersect(other: Rect): Rect {
    val intersection_x = max(minX, other.minX)
    val intersection_y = max(minY, other.minY)
    val intersection_width = min(maxX, other.maxX) - intersection_x
    val intersection_height = min(maxY, other.maxY) - intersection_y
    val result = make_rect(
        intersection_x,
        intersection_y,
        min(intersection_width, min(width, other.width)),
        min(intersection_height, min(height, other.height))
    )
    return result
}

/**
 * Compares center distance with half the summed sizes using strict less-than, so boxes that only
 * share an edge do not count as intersecting.
 */
fun Rect.intersects(other: Rect): Boolean {
    return (abs(center.x - other.center.x) < (width + other.width) / 2.0f
            && abs(center.y - other.center.y) < (height + other.height) / 2.0f)
}

/**
 * Empty or negative-area inputs return 0. For (0,0,4,4) and (2,2,4,4) the overlap is 4 and the
 * union is 16+16-4=28, about 0.143.
 */
fun IOU(a: Rect, b: Rect): Float {
    val a_area = a.width * a.height
    if (a_area <= 0.0f) return 0f
    val b_area = b.width * b.height
    if (b_area <= 0.0f) return 0f
    val intersection_x = max(a.minX, b.minX)
    val intersection_y = max(a.minY, b.minY)
    val intersection_width = min(a.maxX, b.maxX) - intersection_x
    val intersection_height = min(a.maxY, b.maxY) - intersection_y
    val intersection_area =
        max(intersection_width, 0f) * max(intersection_height, 0f)
    return intersection_area / (a_area + b_area - intersection_area)
}

/**
 * Not symmetric: it divides by the main box only, so main (0,0,4,4) against (2,2,4,4) gives
 * 4/16=0.25.
 */
fun intersectionOverMainArea(mainRect: Rect, otherRect: Rect): Float {
    val mainRect_area = mainRect.width * mainRect.height
    if (mainRect_area <= 0.0f) return 0f
    val intersection_x = max(mainRect.minX, otherRect.minX)
    val intersection_y = max(mainRect.minY, otherRect.minY)
    val intersection_width = min(mainRect.maxX, otherRect.maxX) - intersection_x
    val intersection_height = min(mainRect.maxY, otherRect.maxY) - intersection_y
    val intersection_area =
        max(intersection_width, 0f) * max(intersection_height, 0f)
    return intersection_area / mainRect_area
}

fun Rect.iou(b: Rect): Float {
    return IOU(this, b)
}

fun Rect.smallestEnclosingRect(other: Rect): Rect {
    val enclosing_min = make_float2(
        min(this.minX, other.minX),
        min(this.minY, other.minY),
    )
    val enclosing_max = make_float2(
        max(this.maxX, other.maxX),
        max(this.maxY, other.maxY)
    )
    return make_rect(enclosing_min, enclosing_max)
}

/**
 * Uses the squared diagonal of the enclosing box as the distance scale. If that diagonal is zero,
 * the distance term is 1 and adds nothing. Identical boxes score 1+1=2, or 1 normalized.
 */
fun Rect.diou(other: Rect, normalized: Boolean = true): Float {
    val enclosing_rect = this.smallestEnclosingRect(other)
    val c_squared_distant = enclosing_rect.tl.squaredDistance(enclosing_rect.br)

    val d_squared_distant: Float = if (c_squared_distant > 0.0f)
        (center.squaredDistance(other.center) / c_squared_distant)
    else
        1f

    val diou = iou(other) + (1.0f - d_squared_distant)
    if (normalized) {
        return diou / 2.0f  // Normalized to [0,1]
    }
    return diou  // Range [0,2]
}

/**
 * Only one side grows, never shrinks, and the center is kept; the width*x/width factors reduce to
 * the plain scales. A 4x4 box with target ratio 2 gets width scale 2 and becomes 8x4.
 */
fun Rect.scaleToAspectRatio(dstAspectRatio: Float): Rect {
    val srcAspectRatio = width / height
    val width_scale =
        if (dstAspectRatio >= srcAspectRatio) dstAspectRatio / srcAspectRatio else 1.0f
    val height_scale =
        if (dstAspectRatio < srcAspectRatio) srcAspectRatio / dstAspectRatio else 1.0f
    val newRect = scaleCentered(
        sx = width_scale * width / width,
        sy = height_scale * height / height
    )
    return newRect
}

/**
 * Scales uniformly by the smaller ratio, so 10x40 with minimum 20x20 gives scale 0.5, factor 2,
 * and 20x80. Boxes already large enough are returned unchanged.
 */
fun Rect.ensureMinimumSize(minWidth: Float, minHeight: Float): Rect {
    var newRect = this
    val scale = min(newRect.width / minWidth, newRect.height / minHeight)
    if (scale < 1.0f) {
        newRect = newRect.scaleCentered(1.0f / scale, 1.0f / scale)
    }
    return newRect
}

/**
 * First shrinks uniformly to fit, then shifts inside each edge, then clamps as a last pass. In a
 * 100x100 image, (-10,90,50,20) moves to x 0, then y 80, giving (0,80,50,20).
 */
fun Rect.ensureBoundingBoxInsideImage(imageSize: ImageDimension): Rect {
    val imgWidth = imageSize.component1()
    val imgHeight = imageSize.component2()
    var newRect = this
    if (width > imgWidth || height > imgHeight) {
        val scale = min((imgHeight / height), (imgWidth / width))
        newRect = newRect.scaleCentered(scale, scale)
    }

    if (newRect.origin.x < 0) {
        newRect = make_rect(0.0f, newRect.origin.y, newRect.width, newRect.height)
    }

    if (newRect.origin.y < 0) {
        newRect = make_rect(newRect.origin.x, 0.0f, newRect.width, newRect.height)
    }

    if (newRect.origin.x + newRect.width > imgWidth) {
        newRect =
            make_rect(imgWidth - newRect.width, newRect.origin.y, newRect.width, newRect.height)
    }

    if (newRect.origin.y + newRect.height > imgHeight) {
        newRect =
            make_rect(newRect.origin.x, imgHeight - newRect.height, newRect.width, newRect.height)
    }
    // Final clamp trims anything the shifts could not fix, such as a box still larger than the
    // image.
    val minX = newRect.origin.x.coerceIn(0.0f, imgWidth.toFloat())
    val minY = newRect.origin.y.coerceIn(0.0f, imgHeight.toFloat())
    val maxX = (minX + newRect.width).coerceIn(0.0f, imgWidth.toFloat())
    val maxY = (minY + newRect.height).coerceIn(0.0f, imgHeight.toFloat())
    val width = maxX - minX
    val height = maxY - minY
    newRect = make_rect(minX, minY, width, height)
    return newRect
}

/**
 * Starts each inner loop at i+1, so each pair is tested once; empty and single-element lists
 * return false.
 */
fun anyTwoRectIntersect(listOfRect: List<Rect>): Boolean {
    listOfRect.forEachIndexed { i, rect ->
        for (j in listOfRect.subList(i + 1, listOfRect.size)) {
            if (rect.intersects(j)) return true
        }
    }
    return false
}

/**
 * Converts radians to degrees; toRadian below is the inverse.
 */
val Float.toDegree: Float
    get() = this * 180.0f / PI.toFloat()

val Float.toRadian: Float
    get() = this * PI.toFloat() / 180.0f
