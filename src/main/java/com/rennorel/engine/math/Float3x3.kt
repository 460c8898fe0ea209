package com.rennorel.engine.math

import com.rennorel.engine.device.Rotation
import java.util.Arrays
import kotlinx.serialization.Serializable
import kotlin.math.PI
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * A 3 x 3 matrix. The 9 coefficients are stored in [m] in a column-major fashion,
 * so that the coefficient in column `c` and row `r` is `m[c * 3 + r]`.
 */
@Serializable
class Float3x3 (val m: FloatArray) {

    /**
     * Create a null matrix (all zeros)
     */
    constructor() : this(FloatArray(rows*columns) { i -> 0f })

    /**
     * Values in the order of [m], column by column.
     */
    constructor(
        m00: Float, m01: Float, m02: Float,
        m10: Float, m11: Float, m12: Float,
        m20: Float, m21: Float, m22: Float,
    ) : this(floatArrayOf(m00, m01, m02, m10, m11, m12, m20, m21, m22))

    /**
     * The three vectors become the columns.
     */
    constructor(uv3x: Float3, uv3y: Float3, uv3z: Float3) :
            this(floatArrayOf(uv3x.x, uv3x.y, uv3x.z,
                uv3y.x, uv3y.y, uv3y.z,
                uv3z.x, uv3z.y, uv3z.z))

    /**
     * Returns the backing array itself, so writes to it change this matrix.
     */
    fun buffer(): FloatArray = m

    /**
     * column and row must each be 0..2. Other pairs can address a different coefficient without
     * failing: get(0, 3) reads m[3], which is column 1, row 0.
     */
    operator fun get(column: Int, row: Int): Float {
        return m[column* rows+row]
    }

    operator fun set(column:Int, row: Int, value:Float){
        m[column* rows+row] = value
    }

    operator fun minus(other: Float3x3): Float3x3 {
        return Float3x3(
            FloatArray(9) { i ->
                m[i] - other.m[i]
            }
        )
    }

    /**
     * [column]: column number starting at 0
     */
    fun columns(column: Int): Float3 {
        val start = column * rows
        return make_float3(m[start + 0],
            m[start + 1],
            m[start + 2])
    }

    /**
     * [row]: row number starting at 0
     */
    operator fun get(row: Int): Float3 {
        // Picks one value from each column; row must be 0..2.
        return Float3(m[row],
            m[row + 3],
            m[row + 6])
    }

    operator fun plus(other: Float3x3): Float3x3 {
        val a: FloatArray = m
        val b: FloatArray = other.m
        return Float3x3(
            FloatArray(9) { i ->
                a[i] + b[i]
            }
        )
    }

    /**
     * Matrix times matrix multiplication
     */
    operator fun times(matrix: Float3x3): Float3x3 {
        val a00 = m[0]
        val a01 = m[1]
        val a02 = m[2]
        val a10 = m[3]
        val a11 = m[4]
        val a12 = m[5]
        val a20 = m[6]
        val a21 = m[7]
        val a22 = m[8]

        val b00 = matrix.m[0]
        val b01 = matrix.m[1]
        val b02 = matrix.m[2]
        val b10 = matrix.m[3]
        val b11 = matrix.m[4]
        val b12 = matrix.m[5]
        val b20 = matrix.m[6]
        val b21 = matrix.m[7]
        val b22 = matrix.m[8]

        return Float3x3(floatArrayOf(a00 * b00 + a10 * b01 + a20 * b02,
            a01 * b00 + a11 * b01 + a21 * b02,
            a02 * b00 + a12 * b01 + a22 * b02,

            a00 * b10 + a10 * b11 + a20 * b12,
            a01 * b10 + a11 * b11 + a21 * b12,
            a02 * b10 + a12 * b11 + a22 * b12,

            a00 * b20 + a10 * b21 + a20 * b22,
            a01 * b20 + a11 * b21 + a21 * b22,
            a02 * b20 + a12 * b21 + a22 * b22
        ))
    }

    /**
     * Every coefficient of both operands is copied to locals before any write, so m *= m on the
     * same instance still gives the correct square.
     */
    operator fun timesAssign(matrix: Float3x3) {
        val a00 = m[0]
        val a01 = m[1]
        val a02 = m[2]
        val a10 = m[3]
        val a11 = m[4]
        val a12 = m[5]
        val a20 = m[6]
        val a21 = m[7]
        val a22 = m[8]

        val b00 = matrix.m[0]
        val b01 = matrix.m[1]
        val b02 = matrix.m[2]
        val b10 = matrix.m[3]
        val b11 = matrix.m[4]
        val b12 = matrix.m[5]
        val b20 = matrix.m[6]
        val b21 = matrix.m[7]
        val b22 = matrix.m[8]

        m[0] = a00 * b00 + a10 * b01 + a20 * b02
        m[1] = a01 * b00 + a11 * b01 + a21 * b02
        m[2]= a02 * b00 + a12 * b01 + a22 * b02
        m[3] = a00 * b10 + a10 * b11 + a20 * b12
        m[4] = a01 * b10 + a11 * b11 + a21 * b12
        m[5] = a02 * b10 + a12 * b11 + a22 * b12
        m[6] = a00 * b20 + a10 * b21 + a20 * b22
        m[7] = a01 * b20 + a11 * b21 + a21 * b22
        m[8] = a02 * b20 + a12 * b21 + a22 * b22
    }

    /**
     * Matrix times 3 dimensional vector multiplications.
     */
    operator fun times(vector: Float3): Float3 {
        val a00 = m[0]
        val a01 = m[1]
        val a02 = m[2]
        val a10 = m[3]
        val a11 = m[4]
        val a12 = m[5]
        val a20 = m[6]
        val a21 = m[7]
        val a22 = m[8]

        return make_float3(a00 * vector.x + a10 * vector.y + a20 * vector.z,
            a01 * vector.x + a11 * vector.y + a21 * vector.z,
            a02 * vector.x + a12 * vector.y + a22 * vector.z
        )
    }

    /**
     * Multiplies the 3 values of [into] starting at [offset] with this matrix, in place.
     */
    fun times(into: FloatArray, offset:Int) {
        val a00 = m[0]
        val a01 = m[1]
        val a02 = m[2]
        val a10 = m[3]
        val a11 = m[4]
        val a12 = m[5]
        val a20 = m[6]
        val a21 = m[7]
        val a22 = m[8]

        // All three inputs are read before the writes, so overwriting into[offset] does not feed
        // into the next two results.
        val v0 = into[offset]
        val v1 = into[offset+1]
        val v2 = into[offset+2]
        into[offset] = a00 * v0 + a10 * v1 + a20 * v2
        into[offset+1] = a01 * v0 + a11 * v1 + a21 * v2
        into[offset+2] = a02 * v0 + a12 * v1 + a22 * v2
    }

    /**
     * The point is taken as (x, y, 1): column 2 adds the translation and the third row (m[2],
     * m[5], m[8]) is ignored, so no perspective divide happens.
     */
    operator fun times(point: Float2): Float2 {
        val a00 = m[0]
        val a01 = m[1]
        val a10 = m[3]
        val a11 = m[4]
        val a20 = m[6]
        val a21 = m[7]

        return Float2(a00 * point.x + a10 * point.y + a20,
            a01 * point.x + a11 * point.y + a21
        )
    }

    operator fun times(other: Float): Float3x3 {
        return Float3x3(FloatArray(9) { i -> m[i] * other } )
    }

    operator fun times(rect: Float4): Float4 {
        // Only these two corners are mapped. The result is the axis-aligned box they span, as (x,
        // y, width, height); min and max are re-sorted so a mirror or a 180° turn still gives a
        // non-negative size.
        val topLeft = this * Float2(rect.minX, rect.minY)
        val bottomRight = this * Float2(rect.x + rect.z, rect.y + rect.w)
        val minX = minOf(topLeft.x, bottomRight.x)
        val minY = minOf(topLeft.y, bottomRight.y)
        val maxX = maxOf(topLeft.x, bottomRight.x)
        val maxY = maxOf(topLeft.y, bottomRight.y)

        return Float4(minX, minY, maxX - minX, maxY - minY)
    }

    operator fun times(floatArray: FloatArray): FloatArray {
        // Size 1 scales the matrix and returns its 9 values. Size 2 is a homogeneous point, size 3
        // a vector, and size 4 goes through the Float4 overload. Any other size throws
        // IllegalStateException.
        return when(floatArray.size){
            1 -> (this * floatArray[0]).m
            2 -> (this * make_float2(floatArray[0],floatArray[1])).let { floatArrayOf(it.x, it.y) }
            3 -> (this * make_float3(floatArray[0],floatArray[1],floatArray[2])).toArray()
            4 -> (this * make_float4(floatArray[0],floatArray[1],floatArray[2],floatArray[3])).toArray()
            else -> error("Not implemented for floatArray of size ${floatArray.size}")
        }
    }

    /**
     * Computes the inverse matrix.
     * Throws [IllegalStateException] if this matrix is singular.
     */
    fun inverse(): Float3x3 {
        val a00 = m[0]
        val a01 = m[1]
        val a02 = m[2]
        val a10 = m[3]
        val a11 = m[4]
        val a12 = m[5]
        val a20 = m[6]
        val a21 = m[7]
        val a22 = m[8]

        // The b terms are the cofactors, laid out so that scaling them by 1/determinant gives the
        // inverse in the same column-major order.
        val b00 = a11 * a22 - a21 * a12
        val b01 = -a01 * a22 + a02 * a21
        val b02 = a01 * a12 - a11 * a02

        val b10 = -a10 * a22 + a12 * a20
        val b11 = a00 * a22 - a20 * a02
        val b12 = -a00 * a12 + a10 * a02

        val b20 = a10 * a21 - a20 * a11
        val b21 = -a00 * a21 + a01 * a20
        val b22 = a00 * a11 - a01 * a10

        // Cofactor expansion along the first column.
        val determinant = a00 * b00 + a01 * b10 + a02 * b20

        // Only an exact 0 throws; a determinant close to 0 passes and yields very large
        // coefficients.
        if (determinant == 0.0f)
            error("Unable to determine inverse matrix of $this")

        val inverseDeterminant = 1.0f / determinant

        return Float3x3(floatArrayOf(inverseDeterminant * b00,
            inverseDeterminant * b01,
            inverseDeterminant * b02,

            inverseDeterminant * b10,
            inverseDeterminant * b11,
            inverseDeterminant * b12,

            inverseDeterminant * b20,
            inverseDeterminant * b21,
            inverseDeterminant * b22
        ))
    }

    companion object {
        /**
         * Number of rows
         */
        const val rows = 3
        /**
         *  Number of columns
         */
        const val columns = 3

        /**
         * The identity matrix. This is a 3 by 3 matrix with 1f on the diagonal and 0f elsewhere.
         * It has the property that multiplies of [this] by the identity yields [this] matrix.
         */
        val IDENTITY = Float3x3(floatArrayOf(
            1f, 0f, 0f,
            0f, 1f, 0f,
            0f, 0f, 1f
        ))
        /**
         * A new identity matrix on each access.
         */
        val identity: Float3x3
            get() = Float3x3(floatArrayOf(
                1f, 0f, 0f,
                0f, 1f, 0f,
                0f, 0f, 1f
            ))

        /**
         * Zero matrix
         */
        val zeros: Float3x3
            get() = Float3x3(floatArrayOf(
                0f, 0f, 0f,
                0f, 0f, 0f,
                0f, 0f, 0f
            ))

        val Zeros: Float3x3 @JvmName("getZerosAlias") get() = zeros

        /**
         * Matrix with entries all ones
         */
        val ones: Float3x3
            get() = Float3x3(floatArrayOf(
                1f, 1f, 1f,
                1f, 1f, 1f,
                1f, 1f, 1f
            ))

        /**
         * Diagonal coordinate system
         */
        fun diag(x: Float, y: Float, z: Float): Float3x3 =
            Float3x3(floatArrayOf(
                x, 0f, 0f,
                0f, y, 0f,
                0f, 0f, z
            ))

        /**
         * Constructs a translation transform.
         * @param x The translation in the x direction.
         * @param y The translation in the y direction.
         * @returns The resulting transform.
         */
        fun translation(x: Float, y: Float): Float3x3 {
            // Column 2 holds the offset, so under times(Float2) a point (px, py) maps to (px + x,
            // py + y).
            return Float3x3(floatArrayOf(
                1f, 0f, 0f,
                0f, 1f, 0f,
                x, y, 1f))
        }

        /**
         * Constructs a scale transform.
         * @param scaleX The horizontal scaling factor.
         * @param scaleY The vertical scaling factor.
         * @param originX The x coordinate that stays fixed.
         * @param originY The y coordinate that stays fixed.
         * @returns The resulting transform.
         */
        fun scale(scaleX: Float,
                  scaleY: Float,
                  originX: Float = 0f,
                  originY: Float = 0f
        ): Float3x3
        {
            // The offset (1 − s)·origin keeps the origin fixed. Example: scaleX = 2, originX = 10
            // maps x = 10 to 2·10 − 10 = 10, and x = 0 to −10.
            return Float3x3(floatArrayOf(
                scaleX, 0f, 0f,
                0f, scaleY, 0f,
                (1-scaleX) * originX, (1-scaleY) * originY, 1f))
        }



        /**
         *
         * Constructs a rotation transform around the Z-axis.
         *
         * A rotation transform by a given angle *a* is the matrix:
         *
         * Transform(
         *   [cos(*a*), sin(*a*), 0]
         *   [-sin(*a*), cos(*a*), 0]
         *   [0, 0, 1]
         * )
         *
         * @param radians The rotation angle.
         * @returns The resulting transform.
         */
        fun rotateZ(radians: Float) =
            Float3x3(floatArrayOf(
                cos(radians), sin(radians),0f,
                -sin(radians), cos(radians), 0f,
                0f, 0f,1f))



        /**
         *
         * Constructs a rotation transform for the given [rotation].
         * For [Rotation.Rotate0Degree] the shared [IDENTITY] is returned.
         *
         * @param rotation The rotation angle constant.
         * @returns The resulting transform.
         */
        fun rotateZ(rotation: Rotation): Float3x3 {
            return when(rotation)
            {
                // Returns the shared IDENTITY instance, whose array is mutable. Callers must not
                // change the result with set or timesAssign, or every later use of IDENTITY
                // changes too.
                Rotation.Rotate0Degree ->
                    IDENTITY
                Rotation.Rotate90Degree ->
                    Float3x3(floatArrayOf(
                    0f, 1f,0f,
                    -1f, 0f, 0f,
                    0f, 0f, 1f))
                Rotation.Rotate180Degree ->
                    Float3x3(floatArrayOf(
                    -1f, 0f,0f,
                    0f, -1f, 0f,
                    0f, 0f, 1f))
                Rotation.Rotate270Degree ->
                    Float3x3(floatArrayOf(
                    0f, -1f,0f,
                    1f, 0f, 0f,
                    0f, 0f, 1f))
            }
        }

        /**
         * Transforms pixel coordinates of an image of size [imageWidth] x [imageHeight] according to [rotation].
         * Without rotation the identity matrix is returned; with rotation the image dimensions are used to keep
         * the pixel coordinates inside the rotated image.
         */
        fun rotatePixelCoordinates(rotation:Rotation, imageWidth:Float, imageHeight:Float): Float3x3{
            return when(rotation)
            {
                // The same shared IDENTITY as in rotateZ; copy it before mutating.
                Rotation.Rotate0Degree ->
                    IDENTITY
                // (x, y) maps to (H − y, x), so a W x H image becomes H x W. Example W = 4, H = 3:
                // (0,0) goes to (3,0) and (4,3) goes to (0,4).
                Rotation.Rotate90Degree ->
                    Float3x3(floatArrayOf(0f, 1f,0f,
                    -1f, 0f, 0f,
                    imageHeight, 0f, 1f))
                // (x, y) maps to (W − x, H − y), so (0,0) goes to (W, H).
                Rotation.Rotate180Degree ->
                    Float3x3(floatArrayOf(-1f, 0f,0f,
                    0f, -1f, 0f,
                    imageWidth, imageHeight, 1f))
                // (x, y) maps to (y, W − x). Example W = 4, H = 3: (0,0) goes to (0,4) and (4,3)
                // goes to (3,0).
                Rotation.Rotate270Degree ->
                    Float3x3(floatArrayOf(0f, -1f,0f,
                    1f, 0f, 0f,
                    0f, imageWidth, 1f))
            }
        }

        /**
         * Constructs an affine transform that shifts a point by ([postTranslateX], [postTranslateY]),
         * scales it by [scaleX] and [scaleY], rotates it by [radians] and finally shifts it by
         * ([preTranslationX], [preTranslationY]).
         */
        fun affine(
            postTranslateX: Float = 0f,
            postTranslateY: Float = 0f,
            scaleX: Float = 1f,
            scaleY: Float = 1f,
            radians: Float = 0f,
            preTranslationX: Float = 0f,
            preTranslationY: Float = 0f): Float3x3 {

            // Shortcut for the unrotated case; it equals the general branch with cos = 1 and sin =
            // 0. A point p maps to R·S·(p + post) + pre. Example: scaleX = 2, postTranslateX = 1
            // and preTranslationX = 5 map x = 0 to (0 + 1)·2 + 5 = 7.
            return if (radians == 0f) {
                Float3x3(floatArrayOf(
                    scaleX, 0f, 0f,
                    0f, scaleY, 0f,
                    postTranslateX*scaleX + preTranslationX, postTranslateY*scaleY + preTranslationY, 1f))
            } else {
                Float3x3(floatArrayOf(
                    scaleX*cos(radians), scaleX*sin(radians), 0f,
                    -scaleY*sin(radians), scaleY*cos(radians), 0f,
                    postTranslateX*scaleX*cos(radians) - postTranslateY*scaleY* sin(radians) + preTranslationX,
                    postTranslateX* scaleX*sin(radians) + postTranslateY*scaleY* cos(radians) + preTranslationY,
                    1f))
            }
        }

        fun fromQuaternion(quaternion: Quaternion): Float3x3 {
            // Normalizing first keeps the result a rotation even when the input quaternion is not
            // unit length.
            val normalizedQuaternion = quaternion.normalize()
            return Float3x3(floatArrayOf(
                1 - 2 * (normalizedQuaternion.y * normalizedQuaternion.y + normalizedQuaternion.z * normalizedQuaternion.z),
                2 * (normalizedQuaternion.x * normalizedQuaternion.y + normalizedQuaternion.z * normalizedQuaternion.w),
                2 * (normalizedQuaternion.x * normalizedQuaternion.z - normalizedQuaternion.y * normalizedQuaternion.w),
                2 * (normalizedQuaternion.x * normalizedQuaternion.y - normalizedQuaternion.z * normalizedQuaternion.w),
                1 - 2 * (normalizedQuaternion.x * normalizedQuaternion.x + normalizedQuaternion.z * normalizedQuaternion.z),
                2 * (normalizedQuaternion.y * normalizedQuaternion.z + normalizedQuaternion.x * normalizedQuaternion.w),
                2 * (normalizedQuaternion.x * normalizedQuaternion.z + normalizedQuaternion.y * normalizedQuaternion.w),
                2 * (normalizedQuaternion.y * normalizedQuaternion.z - normalizedQuaternion.x * normalizedQuaternion.w),
                1 - 2 * (normalizedQuaternion.x * normalizedQuaternion.x + normalizedQuaternion.y * normalizedQuaternion.y)
            ))
        }

        fun fromQuaternion(quaternion: FloatArray): Float3x3 = when {
                // Array order is x, y, z, w; any other size throws IllegalArgumentException.
                quaternion.size == 4 -> fromQuaternion(Quaternion(x = quaternion[0], y = quaternion[1], z = quaternion[2], w = quaternion[3]))
                else -> throw IllegalArgumentException("The array describing a quaternion must have size 4, but has size ${quaternion.size}")
            }
    }

    /**
     * Reflecting a point across the line through [p1] and [p2]
     */
    fun reflectWithLine(p1: Float2, p2: Float2): Float3x3 {
        // The local m shadows the coefficient array, so this matrix's own values are never read
        // and the result depends only on p1 and p2. For a vertical line the slope is infinite and
        // c is NaN; neither is used in that branch, and p1 equal to p2 also lands there.
        val m: Float = (p2.y - p1.y) / (p2.x - p1.x) // slope of line . Infinity if line vertical
        val c: Float = p1.y - m * p1.x // y intercept. Nan if line vertical.
        val base: Float3x3
        if (p1.x != p2.x) {
            // Reflection across y = m·x + c. Example: p1 = (0,0), p2 = (1,1) gives m = 1, c = 0,
            // columns (0,1) and (1,0), so (x, y) maps to (y, x).
            base = Float3x3(floatArrayOf(
                (1 - m * m) / (m * m + 1),
                2 * m / (m * m + 1),
                0f,
                2 * m / (m * m + 1),
                (m * m - 1) / (m * m + 1),
                0f,
                -2 * m * c / (m * m + 1),
                2 * c / (m * m + 1),
                1f
            ))
        } else {
            // Vertical line x = p1.x: x maps to 2·p1.x − x and y is kept.
            base = Float3x3(floatArrayOf(
                -1f, 0f, 0f,
                0f, 1f, 0f,
                2 * p1.x, 0f, 1f
            ))
        }
        return base
    }

    /**
     * Convert this matrix into the equivalent homogeneous coordinates matrix.
     */
    fun to4x4(): Float4x4 {
        // The three columns become the upper-left 3 x 3 block, so a 2D offset in column 2 ends up
        // in the z column of the 4 x 4 matrix, not in its translation column.
        return Float4x4(floatArrayOf(
            m[0], m[1], m[2], 0f,
            m[3], m[4], m[5], 0f,
            m[6], m[7], m[8], 0f,
            0f, 0f, 0f, 1f
        ))
    }

    /**
     * Equality corresponds to equality of buffers.
     */
    override fun equals(other: Any?): Boolean = when {
        // Arrays.equals compares float bits, so NaN equals NaN and 0f differs from −0f; no
        // tolerance is applied.
        other !is Float3x3 -> false
        else -> Arrays.equals(m, other.m)
    }

    /**
     * Returns true if this matrix and [other] are equal up to [precision].
     * @param other the other matrix to compare to this one.
     * @param precision the tolerance up to which the coefficients of the two matrices must match.
     */
    fun equalsWithPrecision(other: Float3x3, precision: Float = 0.1f) = m.equalsWithPrecision(other.m, precision)

    // column and row order are flipped!!
    val t: Float3x3
        get() = Float3x3(floatArrayOf(m[0], m[3], m[6],
                        m[1], m[4], m[7],
                        m[2], m[5], m[8]))

    /**
     * Rotate around an axis represented by a [Float3] vector by the angle [radians].
     */
    fun rotate(axis: Float3, radians: Float): Float3x3 {
        // Rodrigues' rotation; the axis must have unit length for the result to be a rotation. The
        // new matrix multiplies from the left, so it acts after this matrix's own transform.
        return Float3x3(floatArrayOf(
            1f, 0f, 0f,
            0f, 1f, 0f,
            0f, 0f, 1f)).apply {
            this[0, 0] = axis.x * axis.x * (1 - cos(radians)) + cos(radians)
            this[1, 0] = axis.x * axis.y * (1 - cos(radians)) - axis.z * sin(radians)
            this[2, 0] = axis.x * axis.z * (1 - cos(radians)) + axis.y * sin(radians)
            this[0, 1] = axis.y * axis.x * (1 - cos(radians)) + axis.z * sin(radians)
            this[1, 1] = cos(radians) + axis.y * axis.y * (1 - cos(radians))
            this[2, 1] = axis.y * axis.z * (1 - cos(radians)) - axis.x * sin(radians)
            this[0, 2] = axis.z * axis.x * (1 - cos(radians)) - axis.y * sin(radians)
            this[1, 2] = axis.z * axis.y * (1 - cos(radians)) + axis.x * sin(radians)
            this[2, 2] = cos(radians) + axis.z * axis.z * (1 - cos(radians))
        } * this
    }

    /**
     * Rotate around the X-axis by the angle [radians].
     */
    fun rotateX(radians: Float): Float3x3 {
        // As in the builders below, the result is R·this, so the rotation acts after this matrix.
        // cos and sin are computed in Double and cast back.
        return Float3x3(floatArrayOf(
            1f, 0f, 0f,
            0f, 1f, 0f,
            0f, 0f, 1f)).apply {
            this[1, 1]  = cos(radians.toDouble()).toFloat()
            this[1, 2] = sin(radians.toDouble()).toFloat()
            this[2, 1] = -sin(radians.toDouble()).toFloat()
            this[2, 2] = cos(radians.toDouble()).toFloat()
        } * this
    }

    /**
     * Rotate around the Y-axis by the angle [radians].
     */
    fun rotateY(radians: Float): Float3x3 {
        return Float3x3(floatArrayOf(
            1f, 0f, 0f,
            0f, 1f, 0f,
            0f, 0f, 1f)).apply {
            this[0, 0] = cos(radians.toDouble()).toFloat()
            this[2, 0] = sin(radians.toDouble()).toFloat()
            this[0, 2] = -sin(radians.toDouble()).toFloat()
            this[2, 2] = cos(radians.toDouble()).toFloat()
        } * this
    }

    /**
     * Rotate around the Z-axis by the angle [radians].
     */
    fun rotateZ(radians: Float): Float3x3 {
        return Float3x3(floatArrayOf(
            1f, 0f, 0f,
            0f, 1f, 0f,
            0f, 0f, 1f)).apply {
            this[0, 0] = cos(radians.toDouble()).toFloat()
            this[0, 1] = sin(radians.toDouble()).toFloat()
            this[1, 0] = -sin(radians.toDouble()).toFloat()
            this[1, 1] = cos(radians.toDouble()).toFloat()
        } * this
    }

    /**
     * Shears the coordinate system in the x- and y-direction by [cX] and [cY].
     */
    fun shear(cX: Float, cY: Float): Float3x3 {
        // this[0, 1] is column 0, row 1, so (x, y) maps to (x + cY·y, y + cX·x).
        return Float3x3(floatArrayOf(
            1f, 0f, 0f,
            0f, 1f, 0f,
            0f, 0f, 1f)).apply {
            this[0, 1] = cX
            this[1, 0] = cY
        } * this
    }

    /**
     * translate the coordinate system in the x- and y-direction by [tX] and [tY].
     */
    fun translate(tX: Float, tY: Float): Float3x3 {
        return Float3x3(floatArrayOf(
            1f, 0f, 0f,
            0f, 1f, 0f,
            0f, 0f, 1f)).apply {
            // The offset sits in column 2 and is applied after this matrix's own transform.
            this[2, 0] = tX
            this[2, 1] = tY
        } * this
    }

    /**
     * Scale coordinate system in the x- and y-direction by [cX] and [cY].
     */
    fun scale(cX: Float, cY: Float): Float3x3 {
        return Float3x3(floatArrayOf(
            1f, 0f, 0f,
            0f, 1f, 0f,
            0f, 0f, 1f)).apply {
            this[0, 0] = cX
            this[1, 1] = cY
        } * this
    }

    /**
     * Drops the translation (m[6], m[7]) and the third-row terms m[2] and m[5]; m[8] is kept.
     */
    fun scaleAndRotationOnly2D(): Float3x3 = Float3x3(floatArrayOf(
        m[0], m[1], 0f,
        m[3], m[4], 0f,
        0f  , 0f  , m[8]
    ))

    fun toEulerAngleXYZ(): Float3 {
        val ez: Float
        val ey: Float
        val ex: Float

        // ey is asin of m[6] (column 2, row 0). Values at or beyond ±1, including ones pushed
        // there by rounding, take the gimbal-lock branches, so asin never gets an argument outside
        // its range. In those branches ez is fixed to 0 and the remaining turn goes into ex. The
        // result is (ex, ey, ez) in radians.
        if (m[6] < 1f) {
            if (m[6] > -1f) {
                ey = asin(m[6])
                ez = atan2(-m[3], m[0])
                ex = atan2(-m[7], m[8])
            } else {        // m[6] = -1
                ey = (-PI/2).toFloat()
                ez = 0f
                ex = -atan2(m[1], m[4])
            }
        } else {           // m[6] = 1
            ey = (PI/2).toFloat()
            ez = 0f
            ex = atan2(m[1], m[4])
        }
        return Float3(ex, ey, ez)
    }

    fun toEulerAngleZYX(): Float3 {
        val ez: Float
        val ey: Float
        val ex: Float
        // Same scheme as toEulerAngleXYZ, keyed on m[2] (column 0, row 2), with ey = asin(−m[2]).
        if (m[2] < 1f) {
            if (m[2] > -1f) {
                ey = asin(-m[2])
                ez = atan2(m[1], m[0])
                ex = atan2(m[5], m[8])
            } else {       // m[2] = -1
                ey = (PI / 2).toFloat()
                ez = -atan2(-m[7], m[4])
                ex = 0f
            }
        } else {           // m[2] = 1
            ey = (-PI / 2).toFloat()
            ez = atan2(-m[7], m[4])
            ex = 0f
        }
        return Float3(ex, ey, ez)
    }

    fun toEulerAngleXZY(): Float3 {
        val ez: Float
        val ey: Float
        val ex: Float
        // Keyed on m[3] (column 1, row 0), with ez = asin(−m[3]). At or beyond ±1, ey is fixed to
        // 0.
        if (m[3] < 1f) {
            if (m[3] > -1f) {
                ez = asin(-m[3])
                ex = atan2(m[5], m[4])
                ey = atan2(m[6], m[0])
            } else {     // m[3] = -1
                ez = (PI/2).toFloat()
                ex = -atan2(-m[2], m[8])
                ey = 0f
            }
        } else {         // m[3] = 1
            ez = (-PI/2).toFloat()
            ex = atan2(-m[2], m[8])
            ey = 0f
        }
        return Float3(ex, ey, ez)
    }

    fun toQuaternion(): Quaternion {
        var qx: Double
        var qy: Double
        var qz: Double
        var qw: Double
        val trace = m[0] + m[4] + m[8]

        val S: Double
        // Picks the branch with the largest divisor S (a positive trace, otherwise the largest
        // diagonal entry), so S stays well away from 0. Example: the identity has trace 3, so S =
        // 4, qw = 1 and qx = qy = qz = 0.
        if (trace > 0) {
            S = sqrt(trace + 1.0) * 2.0
            qw = 0.25 * S
            qx = (m[5] - m[7]) / S
            qy = (m[6] - m[2]) / S
            qz = (m[1] - m[3]) / S
        } else if ((m[0] > m[4]) && (m[0] > m[8])) {
            S = sqrt(m[0] + 1.0 - m[4] - m[8]) * 2.0
            qx = 0.25 * S
            qy = (m[3] + m[1]) / S
            qz = (m[6] + m[2]) / S
            qw = (m[5] - m[7]) / S
        } else if ((m[4]) > m[8]) {
            S = sqrt(m[4] + 1.0 - m[0] - m[8]) * 2.0
            qx = (m[3] + m[1]) / S
            qy = 0.25 * S
            qz = (m[7] + m[5]) / S
            qw = (m[6] - m[2]) / S
        } else {
            S = sqrt(m[8] + 1.0 - m[0] - m[4]) * 2.0
            qx = (m[6] + m[2]) / S
            qy = (m[7] + m[5]) / S
            qz = 0.25 * S
            qw = (m[1] - m[3]) / S
        }
        return Quaternion(qx, qy, qz, qw)
    }

    /**
     * Printed row by row, so the text reads as the matrix is written even though storage is
     * column-major.
     */
    override fun toString(): String {
        return "[${m[0]} ${m[3]} ${m[6]}" +
            "\n${m[1]} ${m[4]} ${m[7]}" +
            "\n${m[2]} ${m[5]} ${m[8]}]"
    }
}
