/*
 * Stores a 4x4 float matrix as a flat 16-entry array in column-major order and provides the linear
 * algebra a renderer needs on it: products with matrices and vectors, inversion, transposition and
 * extraction of translation, rotation, scale and Euler angles. Every operator reads the same index
 * rule, column * 4 + row, so the translation always sits in entries 12, 13 and 14. Most operations
 * return a new matrix, while set, buffer, applyTimes3 and timesAssign write into existing storage.
 * The rotate and translate helpers build a fresh identity, fill in a few entries and left-multiply
 * it onto this matrix, so chained calls apply their transforms in call order to column vectors.
 */
package com.rennorel.engine.math

import com.rennorel.engine.device.Rotation
import kotlin.math.cos
import kotlin.math.sin
import kotlinx.serialization.Serializable

/**
 * column major 4x4 matrix (having different offsets for x, y and z but takes (for efficiency the absolute offset)
 *
 * | m[ 0][ 4] m[ 8] ( m[12] )
 * | m[ 1][ 5] m[ 9] ( m[13] )
 * | m[ 2][ 6] m[10] ( m[14] )
 * | m[ 3][ 7] m[11] ( m[15] )
 *
 * @constructor takes a 16 element float array with a column first ordering.
 * You may build a right handed coordinate system if your transformations are calculated through right sided multiplications (vMat * trafo)
 */
@Serializable
class Float4x4(val m: FloatArray) {

    /**
     * Produces an all-zero matrix, not an identity; use the identity getter when a neutral
     * transform is needed.
     */
    constructor() : this(FloatArray(4 * 4) {0f})

    /**
     * Values in the order of [m], column by column.
     */
    constructor(
        m00: Float, m01: Float, m02: Float, m03: Float,
        m10: Float, m11: Float, m12: Float, m13: Float,
        m20: Float, m21: Float, m22: Float, m23: Float,
        m30: Float, m31: Float, m32: Float, m33: Float,
    ) : this(floatArrayOf(m00, m01, m02, m03, m10, m11, m12, m13, m20, m21, m22, m23, m30, m31, m32, m33))

    /**
     * Creates a 4x4 matrix having the 3d vector as vectors (represent column access)
     */
    constructor(uv3x: Float3, uv3y: Float3, uv3z: Float3) : this(floatArrayOf(uv3x.x, uv3x.y, uv3x.z, 0f,
                                                                              uv3y.x, uv3y.y, uv3y.z, 0f,
                                                                              uv3z.x, uv3z.y, uv3z.z, 0f,
                                                                              0f,     0f,     0f,     1f))

    /**
     * Each Float4 becomes one whole column, w included, so uv4w supplies the translation column
     * and the bottom-right entry.
     */
    constructor(uv4x: Float4, uv4y: Float4, uv4z: Float4, uv4w: Float4) : this(floatArrayOf(uv4x.x, uv4x.y, uv4x.z, uv4x.w,
                                                                                            uv4y.x, uv4y.y, uv4y.z, uv4y.w,
                                                                                            uv4z.x, uv4z.y, uv4z.z, uv4z.w,
                                                                                            uv4w.x, uv4w.y, uv4w.z, uv4w.w))

    /**
     * Gathers one row by stepping through the array in strides of 4; for translation(1f, 2f, 3f),
     * get(0) returns (1, 0, 0, 1).
     */
    operator fun get(row: Int) = make_float4(m[row], m[row + 4], m[row + 8], m[row + 12])

    /**
     * Returns the backing array itself, so writes through it change this matrix.
     */
    fun buffer() = m

    /**
     * Reads the four consecutive entries of one column, the storage order of the array.
     */
    fun columns(column: Int) = make_float4(m[column * 4 + 0], m[column * 4 + 1], m[column * 4 + 2], m[column * 4 + 3])

    /**
     * Any pair whose computed index lands in 0..15 is accepted, so (0, 5) silently reads index 5,
     * which is column 1, row 1.
     */
    operator fun get(column: Int, row: Int): Float = m[column * 4 + row]

    operator fun set(column: Int, row: Int, value: Float) {
        // For example set(3, 0, v) writes index 12, the x translation.
        m[column * 4 + row] = value
    }

    operator fun plus(other: Float4x4): Float4x4 {
        // Adds entry by entry into a new array; an other.m shorter than 16 throws
        // ArrayIndexOutOfBoundsException.
        return Float4x4(m.mapIndexed { index, value -> value + other.m[index] }.toFloatArray())
    }

    operator fun times(matrix: Float4x4): Float4x4 {
        // In these names the first digit is the column and the second the row, so m10 is column 1,
        // row 0 at index 4.
        val (m00, m01, m02, m03,
             m10, m11, m12, m13,
             m20, m21, m22, m23,
             m30, m31, m32, m33) = m

        val (n00, n01, n02, n03,
             n10, n11, n12, n13,
             n20, n21, n22, n23,
             n30, n31, n32, n33) = matrix.m

        // Each result column is this matrix applied to the matching column of matrix, so for
        // column vectors the product applies matrix first and this second.
        return Float4x4(floatArrayOf(
                m00 * n00 + m10 * n01 + m20 * n02 + m30 * n03,
                m01 * n00 + m11 * n01 + m21 * n02 + m31 * n03,
                m02 * n00 + m12 * n01 + m22 * n02 + m32 * n03,
                m03 * n00 + m13 * n01 + m23 * n02 + m33 * n03,

                m00 * n10 + m10 * n11 + m20 * n12 + m30 * n13,
                m01 * n10 + m11 * n11 + m21 * n12 + m31 * n13,
                m02 * n10 + m12 * n11 + m22 * n12 + m32 * n13,
                m03 * n10 + m13 * n11 + m23 * n12 + m33 * n13,

                m00 * n20 + m10 * n21 + m20 * n22 + m30 * n23,
                m01 * n20 + m11 * n21 + m21 * n22 + m31 * n23,
                m02 * n20 + m12 * n21 + m22 * n22 + m32 * n23,
                m03 * n20 + m13 * n21 + m23 * n22 + m33 * n23,

                m00 * n30 + m10 * n31 + m20 * n32 + m30 * n33,
                m01 * n30 + m11 * n31 + m21 * n32 + m31 * n33,
                m02 * n30 + m12 * n31 + m22 * n32 + m32 * n33,
                m03 * n30 + m13 * n31 + m23 * n32 + m33 * n33))
    }

    /**
     * Full homogeneous product with no division by the resulting w.
     */
    operator fun times(float4: Float4): Float4 {
        val (m00, m01, m02, m03,
                m10, m11, m12, m13,
                m20, m21, m22, m23,
                m30, m31, m32, m33) = m
        val (vx, vy, vz, vw) = float4

        return make_float4(
                m00 * vx + m10 * vy + m20 * vz + m30 * vw,
                m01 * vx + m11 * vy + m21 * vz + m31 * vw,
                m02 * vx + m12 * vy + m22 * vz + m32 * vw,
                m03 * vx + m13 * vy + m23 * vz + m33 * vw
        )
    }

    /**
     * Treats the vector as a point with w = 1 and computes only the first three rows, so there is
     * no perspective divide and m33 is not needed.
     */
    operator fun times(float3: Float3): Float3 {
        val (m00, m01, m02, m03,
                m10, m11, m12, m13,
                m20, m21, m22, m23,
                m30, m31, m32) = m
        val (vx, vy, vz) = float3

        return make_float3(
                m00 * vx + m10 * vy + m20 * vz + m30 * 1f,
                m01 * vx + m11 * vy + m21 * vz + m31 * 1f,
                m02 * vx + m12 * vy + m22 * vz + m32 * 1f
        )
    }

    /**
     * Transforms the three floats at into[offset..offset+2] in place as a point with w = 1, then
     * divides by the computed w; a w of zero gives Infinity or NaN rather than an exception.
     */
    fun applyTimes3(into: FloatArray, offset: Int) {
        val (m00, m01, m02, m03,
                m10, m11, m12, m13,
                m20, m21, m22, m23,
                m30, m31, m32, m33) = m
        // All three inputs are read before any write, since each output depends on all of them.
        val vx = into[offset + 0]
        val vy = into[offset + 1]
        val vz = into[offset + 2]
        // For an affine matrix the bottom row is (0, 0, 0, 1), so w evaluates to 1 and the
        // division leaves the result unchanged.
        val w = m03 * vx + m13 * vy + m23 * vz + m33

        into[offset + 0] = (m00 * vx + m10 * vy + m20 * vz + m30) / w
        into[offset + 1] = (m01 * vx + m11 * vy + m21 * vz + m31) / w
        into[offset + 2] = (m02 * vx + m12 * vy + m22 * vz + m32) / w
    }

    /**
     * Same arithmetic as times(Float3), but the result overwrites vector and the same instance is
     * returned.
     */
    fun timesAssign(vector: Float3): Float3 {
        val (m00, m01, m02, m03,
                m10, m11, m12, m13,
                m20, m21, m22, m23,
                m30, m31, m32) = m
        // Copies the components first; writing vector.x before computing y and z would otherwise
        // feed the new x into them.
        val (vx, vy, vz) = vector

        vector.x = m00 * vx + m10 * vy + m20 * vz + m30 * 1f
        vector.y = m01 * vx + m11 * vy + m21 * vz + m31 * 1f
        vector.z = m02 * vx + m12 * vy + m22 * vz + m32 * 1f
        return vector
    }

    /**
     * Only the first two rows of the result are computed, so the destructuring stops at m31.
     */
    operator fun times(point: Float2): Float2 {
        val (m00, m01, m02, m03,
                m10, m11, m12, m13,
                m20, m21, m22, m23,
                m30, m31) = m
        val (vx, vy) = point

        return make_float2(
                m00 * vx + m10 * vy + m20 + m30,
                m01 * vx + m11 * vy + m21 + m31
        )
    }

    /**
     * Scales all 16 entries, including m33, so identity * 2f has 2 in its bottom-right entry,
     * unlike scaling(2f).
     */
    operator fun times(scalar: Float): Float4x4 {
        return Float4x4(m.map { it * scalar }.toFloatArray())
    }

    /**
     * Multiplies each entry of the matrix with the corresponding entry of [other]
     */
    infix fun elementWiseMult(other: Float4x4) =  Float4x4(m.mapIndexed { index, value -> value * other.m[index] }.toFloatArray())

    /**
     * Keeps only column 3's x, y and z over an identity, dropping rotation, scale and the bottom
     * row.
     */
    fun translationOnly(): Float4x4 {
        return Float4x4(floatArrayOf(
                1f,   0f,   0f,   0f,
                0f,   1f,   0f,   0f,
                0f,   0f,   1f,   0f,
                m[12],m[13],m[14],1f
        ))
    }

    /**
     * Copies the upper-left 3x3 block, which still carries any scale: for scaling(2f) it returns
     * diag(2, 2, 2, 1).
     */
    fun rotationOnly(): Float4x4 {
        return Float4x4(floatArrayOf(
                m[0],   m[1],   m[2],   0f,
                m[4],   m[5],   m[6],   0f,
                m[8],   m[9],   m[10],  0f,
                0f,     0f,     0f,     1f
        ))
    }

    /**
     * Returns the scale of this matrix but only if the matrix is a TRS matrix, e.g. 3x4 matrix with rotation scale and translation
     *
     * Notice: Currently it is checked for the scale to only return one value (uniform scaling), but the scale could be saved in three distinct values for non uniform scaling
     */
    fun uniformScaleOnly(): Float {
        // Throws IllegalArgumentException unless the bottom row is exactly (0, 0, 0, 1).
        require(!(m[3] != 0f || m[7] != 0f || m[11] != 0f || m[15] != 1f)) { "Matrix needs to be a 3x4 matrix with rotation, translation and uniform scale! ${m}" }

        // Measures the length of column 0, the transformed x axis; scaling(2f) gives (2, 0, 0) and
        // so 2, and under non-uniform scale only the x factor comes back.
        val vec = make_float3(m[0], m[1], m[2])
        return vec.length()
    }

    /**
     * Copies the upper-left 3x3 block in the same column-by-column order, so any scale in it goes
     * along to the conversions below.
     */
    fun to3x3Rotation(): Float3x3 {
        return Float3x3(floatArrayOf(
                m[0],   m[1],   m[2],
                m[4],   m[5],   m[6],
                m[8],   m[9],   m[10]
        ))
    }

    /**
     * Returns the euler rotation where roll pitch and yaw are extracted from a right handed coordinate system
     * vec.x = roll (angle around z axis)
     * vec.y = pitch (angle around y axis)
     * vec.z = yaw (angle around x axis)
     */
    fun toEulerAngleZYX(): Float3 = to3x3Rotation().toEulerAngleZYX()

    /**
     * Returns the euler rotation where roll pitch and yaw are extracted from a right handed coordinate system
     * vec.x = angle around x axis
     * vec.y = angle around y axis
     * vec.z = angle around z axis
     */
    fun toEulerAngleXYZ(): Float3 = to3x3Rotation().toEulerAngleXYZ()

    /**
     * Returns the euler rotation where roll pitch and yaw are extracted from a right handed coordinate system
     * vec.x = angle around x axis
     * vec.y = angle around z axis
     * vec.z = angle around y axis
     */
    fun toEulerAngleXZY(): Float3 = to3x3Rotation().toEulerAngleXZY()

    /**
     * Built from the upper-left 3x3 block, which includes scale as well as rotation.
     */
    fun rotationPartToQuaternion(): Quaternion {
        val mat = to3x3Rotation()
        return mat.toQuaternion()
    }

    /**
     * Reads column 3, the entries that translation() fills.
     */
    fun translation() = Float3(m[12], m[13], m[14])

    fun rotateX(radians: Float): Float4x4 {
        // The getter returns a fresh identity on each access, so filling its entries here leaves
        // other identity matrices untouched.
        val transform = Float4x4.identity
        // Column 1 becomes (0, cos, sin) and column 2 becomes (0, -sin, cos), a rotation about x
        // for column vectors.
        transform[1,1] = cos(radians)
        transform[1,2] = sin(radians)
        transform[2,1] = -sin(radians)
        transform[2,2] = cos(radians)
        // Left-multiplying applies the rotation after this matrix's own transform.
        return transform * this
    }

    fun rotateY(radians: Float): Float4x4 {
        val transform = Float4x4.identity
        // Column 0 becomes (cos, 0, -sin) and column 2 becomes (sin, 0, cos), the rotation about
        // y.
        transform[0,0] = cos(radians)
        transform[2,0] = sin(radians)
        transform[0,2] = -sin(radians)
        transform[2,2] = cos(radians)
        return transform * this
    }

    fun rotateZ(radians: Float): Float4x4 {
        val transform = Float4x4.identity
        // Column 0 becomes (cos, sin, 0) and column 1 becomes (-sin, cos, 0); with radians = PI/2
        // the x axis maps to about (0, 1, 0).
        transform[0,0] = cos(radians)
        transform[0,1] = sin(radians)
        transform[1,0] = -sin(radians)
        transform[1,1] = cos(radians)
        return transform * this
    }

    /**
     * Builds the axis-angle rotation matrix, which is a pure rotation only when axis has unit
     * length.
     */
    fun rotate(axis: Float3, radians: Float): Float4x4 {
        val transform = Float4x4.identity
        // Diagonal terms take the form cos + a*a*(1 - cos); for axis (0, 0, 1) the entries reduce
        // to those of rotateZ.
        transform[0,0] = cos(radians) + axis.x * axis.x * (1f - cos(radians))
        transform[0,1] = axis.x * axis.y * (1f - cos(radians)) + axis.z * sin(radians)
        transform[0,2] = axis.x * axis.z * (1f - cos(radians)) - axis.y * sin(radians)

        transform[1,0] = axis.y * axis.x * (1f - cos(radians)) - axis.z * sin(radians)
        transform[1,1] = cos(radians) + axis.y * axis.y * (1f - cos(radians))
        transform[1,2] = axis.y * axis.z * (1f - cos(radians)) + axis.x * sin(radians)

        transform[2,0] = axis.z * axis.x * (1f - cos(radians)) + axis.y * sin(radians)
        transform[2,1] = axis.z * axis.y * (1f - cos(radians)) - axis.x * sin(radians)
        transform[2,2] = cos(radians) + axis.z * axis.z * (1f - cos(radians))
        return transform * this
    }

    fun translate(translation: Float3) = translate(translation.x, translation.y, translation.z)

    /**
     * Example: identity.translate(1f, 0f, 0f).rotateZ(PI/2) takes the origin to (1, 0, 0) and then
     * to about (0, 1, 0).
     */
    fun translate(tX: Float, tY: Float, tZ: Float): Float4x4 {
        val transform = Float4x4.identity
        // Column 3, rows 0 to 2, are the translation entries.
        transform[3,0] = tX
        transform[3,1] = tY
        transform[3,2] = tZ
        return transform * this
    }

    /**
     * Inverts by the adjugate: each output entry is a cofactor scaled by 1 / determinant.
     */
    fun inverse(): Float4x4 {
        val (m00, m01, m02, m03,
             m10, m11, m12, m13,
             m20, m21, m22, m23,
             m30, m31, m32, m33) = m

        // These four cofactors belong to the column-0 entries, so they serve both as the first
        // output column and in the determinant expansion.
        val m00_Inv =  m11 * m22 * m33 - m11 * m23 * m32 - m21 * m12 * m33 + m21 * m13 * m32 + m31 * m12 * m23 - m31 * m13 * m22
        val m10_Inv = -m10 * m22 * m33 + m10 * m23 * m32 + m20 * m12 * m33 - m20 * m13 * m32 - m30 * m12 * m23 + m30 * m13 * m22
        val m20_Inv =  m10 * m21 * m33 - m10 * m23 * m31 - m20 * m11 * m33 + m20 * m13 * m31 + m30 * m11 * m23 - m30 * m13 * m21
        val m30_Inv = -m10 * m21 * m32 + m10 * m22 * m31 + m20 * m11 * m32 - m20 * m12 * m31 - m30 * m11 * m22 + m30 * m12 * m21

        // Expands the determinant along column 0.
        val det =  m00 * m00_Inv + m01 * m10_Inv + m02 * m20_Inv + m03 * m30_Inv

        // Throws IllegalStateException only for a determinant of exactly zero; a nearly singular
        // matrix passes and yields very large entries.
        check(det != 0f) { "Unable to determine inverse matrix of $this" }

        val inverseDet = 1/det
        return Float4x4(floatArrayOf(
                m00_Inv * inverseDet,
    (-m01 * m22 * m33 + m01 * m23 * m32 + m21 * m02 * m33 - m21 * m03 * m32 - m31 * m02 * m23 + m31 * m03 * m22) * inverseDet,
    (m01 * m12 * m33 - m01 * m13 * m32 - m11 * m02 * m33 + m11 * m03 * m32 + m31 * m02 * m13 - m31 * m03 * m12) * inverseDet,
    (-m01 * m12 * m23 + m01 * m13 * m22 + m11 * m02 * m23 - m11 * m03 * m22 - m21 * m02 * m13 + m21 * m03 * m12) * inverseDet,

                m10_Inv * inverseDet,
    (m00 * m22 * m33 - m00 * m23 * m32 - m20 * m02 * m33 + m20 * m03 * m32 + m30 * m02 * m23 - m30 * m03 * m22) * inverseDet,
    (-m00 * m12 * m33 + m00 * m13 * m32 + m10 * m02 * m33 - m10 * m03 * m32 - m30 * m02 * m13 + m30 * m03 * m12) * inverseDet,
    (m00 * m12 * m23 - m00 * m13 * m22 - m10 * m02 * m23 + m10 * m03 * m22 + m20 * m02 * m13 - m20 * m03 * m12) * inverseDet,

                m20_Inv * inverseDet,
    (-m00 * m21 * m33 + m00 * m23 * m31 + m20 * m01 * m33 - m20 * m03 * m31 - m30 * m01 * m23 + m30 * m03 * m21) * inverseDet,
    (m00 * m11 * m33 - m00 * m13 * m31 - m10 * m01 * m33 + m10 * m03 * m31 + m30 * m01 * m13 - m30 * m03 * m11) * inverseDet,
    (-m00 * m11 * m23 + m00 * m13 * m21 + m10 * m01 * m23 - m10 * m03 * m21 - m20 * m01 * m13 + m20 * m03 * m11) * inverseDet,

                m30_Inv * inverseDet,
    (m00 * m21 * m32 - m00 * m22 * m31 - m20 * m01 * m32 + m20 * m02 * m31 + m30 * m01 * m22 - m30 * m02 * m21) * inverseDet,
    (-m00 * m11 * m32 + m00 * m12 * m31 + m10 * m01 * m32 - m10 * m02 * m31 - m30 * m01 * m12 + m30 * m02 * m11) * inverseDet,
    (m00 * m11 * m22 - m00 * m12 * m21 - m10 * m01 * m22 + m10 * m02 * m21 + m20 * m01 * m12 - m20 * m02 * m11) * inverseDet
        ))
    }

    /**
     * Holds shape constants and factories; each getter except IDENTITY builds a new matrix per
     * access.
     */
    companion object {
        const val rows = 4
        const val columns = 4

        // Returns a new identity matrix on every access
        val identity: Float4x4
            get() = Float4x4(floatArrayOf(
                    1f, 0f, 0f, 0f,
                    0f, 1f, 0f, 0f,
                    0f, 0f, 1f, 0f,
                    0f, 0f, 0f, 1f
            ))
        /**
         * The JvmName gives this getter its own JVM name, since both identity and Identity would
         * otherwise compile to getIdentity.
         */
        val Identity: Float4x4 @JvmName("getIdentityAlias") get() = identity
        // Shared identity instance, created once
        val IDENTITY: Float4x4 = identity

        /**
         * A new all-ones matrix on each access.
         */
        val ones: Float4x4
            get() = Float4x4(floatArrayOf(1f, 1f, 1f, 1f,
                             1f, 1f, 1f, 1f,
                             1f, 1f, 1f, 1f,
                             1f, 1f, 1f, 1f))

        /**
         * A new all-zero matrix on each access, matching the no-argument constructor.
         */
        val zeros: Float4x4
            get() = Float4x4(floatArrayOf(0f, 0f, 0f, 0f,
                             0f, 0f, 0f, 0f,
                             0f, 0f, 0f, 0f,
                             0f, 0f, 0f, 0f))

        /**
         * Unlike scaling, the fourth diagonal entry is set by the caller too.
         */
        fun diag(x: Float, y: Float, z: Float, w: Float): Float4x4 = Float4x4(floatArrayOf(
                x, 0f, 0f, 0f,
                0f, y, 0f, 0f,
                0f, 0f, z, 0f,
                0f, 0f, 0f, w
        ))

        fun diag(vec: Float4) = diag(vec.x, vec.y, vec.z, vec.w)

        /** create a new uniform scaling matrix  */
        fun scaling(scalar: Float): Float4x4 {
            // Keeps 1 in the bottom-right entry so translations and w are not scaled.
            return Float4x4(floatArrayOf(
                    scalar, 0f, 0f, 0f,
                    0f, scalar, 0f, 0f,
                    0f, 0f, scalar, 0f,
                    0f, 0f, 0f, 1f
            ))
        }

        fun translation(translation: Float3) = translation(translation.x, translation.y, translation.z)

        fun translation(tX: Float, tY: Float, tZ: Float): Float4x4 {
            // The translation fills the fourth column, entries 12 to 14.
            return Float4x4(floatArrayOf(
                    1f, 0f, 0f, 0f,
                    0f, 1f, 0f, 0f,
                    0f, 0f, 1f, 0f,
                    tX, tY, tZ, 1f
            ))
        }

        /**
         * Returns exact quarter-turn matrices about z, avoiding rounding in sin and cos.
         */
        fun rotateZ(rotation: Rotation): Float4x4 {
            return when (rotation) {
                // Returns the shared IDENTITY instance, so callers must not modify the result of
                // this case.
                Rotation.Rotate0Degree -> Float4x4.IDENTITY
                // Column 0 is (0, 1) and column 1 is (-1, 0), so x maps to y, matching rotateZ
                // with PI/2.
                Rotation.Rotate90Degree -> Float4x4(floatArrayOf(
                        0f, 1f, 0f, 0f,
                        -1f, 0f, 0f, 0f,
                        0f, 0f, 1f, 0f,
                        0f, 0f, 0f, 1f
                ))
                Rotation.Rotate180Degree -> Float4x4(floatArrayOf(
                        -1f, 0f, 0f, 0f,
                         0f,-1f, 0f, 0f,
                         0f, 0f, 1f, 0f,
                         0f, 0f, 0f, 1f
                ))
                // Column 0 is (0, -1) and column 1 is (1, 0), so x maps to -y.
                Rotation.Rotate270Degree -> Float4x4(floatArrayOf(
                         0f, -1f, 0f, 0f,
                         1f, 0f, 0f, 0f,
                         0f, 0f, 1f, 0f,
                         0f, 0f, 0f, 1f
                ))
            }
        }
    }

    override fun toString(): String {
        val (m00, m01, m02, m03, m10, m11, m12, m13, m20, m21, m22, m23, m30, m31, m32, m33) = m
        val sb = StringBuilder()
        // Prints rows on separate lines, the transpose of the storage order, so translation(1f,
        // 2f, 3f) shows 1, 2 and 3 at the end of the first three lines.
        sb.append("[$m00 $m10 $m20 $m30\n$m01 $m11 $m21 $m31\n$m02 $m12 $m22 ").append("$m32\n$m03 $m13 $m23 $m33]")
        return sb.toString()
    }

    override fun equals(other: Any?): Boolean {
        // Compares all 16 floats exactly, so results that differ only by rounding are unequal;
        // equalsWithPrecision handles that case.
        return when (other) {
            is Float4x4 -> m contentEquals other.m
            else -> false
        }
    }

    /**
     * Defers the comparison to the FloatArray equalsWithPrecision extension, passing a tolerance
     * of 1e-6 unless told otherwise.
     */
    fun equalsWithPrecision(other: Float4x4, precision: Float = 0.000001f): Boolean {
        return m.equalsWithPrecision(other.m, precision)
    }

    /**
     * Each row of this matrix becomes a column of a new matrix; the original storage is not
     * changed.
     */
    val t: Float4x4
        get() = Float4x4(floatArrayOf(
                m[0], m[4], m[8], m[12],
                m[1], m[5], m[9], m[13],
                m[2], m[6], m[10], m[14],
                m[3], m[7], m[11], m[15]
        ))
}
