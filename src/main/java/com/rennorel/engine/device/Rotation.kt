/*
 * Represents the four quarter-turn rotations by degrees and radians, with arithmetic on them and
 * helpers that swap width and height for 90 and 270. All arithmetic goes through degreeToRotation,
 * which throws for any degree other than exactly 0, 90, 180 or 270.
 */
package com.rennorel.engine.device

import com.rennorel.engine.base.EnumAllValues
import kotlinx.serialization.Serializable
import kotlin.math.PI

@Serializable
enum class Rotation(val degree: Float, val radians: Float) : EnumAllValues<Rotation> {
    Rotate0Degree(0f, 0f),
    Rotate90Degree(90f, (PI / 2).toFloat()),
    Rotate180Degree(180f, PI.toFloat()),
    Rotate270Degree(270f, (PI * 3 / 2).toFloat());

    override fun allValues() = values().toList()

    companion object {
        // Matches exact float values, so 89.9f or 360f throws IllegalStateException instead of
        // being rounded or wrapped.
        fun degreeToRotation(degree: Float): Rotation {
            return when (degree) {
                0f -> Rotate0Degree
                90f -> Rotate90Degree
                180f -> Rotate180Degree
                270f -> Rotate270Degree
                else -> throw IllegalStateException("Unsupported rotation of $degree degree")
            }
        }
    }

    /**
     * Returns [width, height], swapped for quarter turns; for example, 1920 by 1080 at
     * Rotate90Degree gives [1080, 1920].
     */
    fun dimensionWithOrientation(width: Int, height: Int): IntArray {
        return when (this) {
            Rotate0Degree, Rotate180Degree -> intArrayOf(width, height)
            Rotate90Degree, Rotate270Degree -> intArrayOf(height, width)
        }
    }

    fun widthWithOrientation(width: Int, height: Int): Int {
        return when (this) {
            Rotate0Degree, Rotate180Degree -> width
            Rotate90Degree, Rotate270Degree -> height
        }
    }

    fun heightWithOrientation(width: Int, height: Int): Int {
        return when (this) {
            Rotate0Degree, Rotate180Degree -> height
            Rotate90Degree, Rotate270Degree -> width
        }
    }

    /**
     * Adding 360 before the modulo keeps the sum in 0..359. For example, 270 + 180 + 360 = 810,
     * and 810 % 360 = 90; for minus, 90 - 270 + 360 = 180.
     */
    operator fun plus(rotation: Rotation): Rotation {
        return degreeToRotation((degree + rotation.degree + 360) % 360)
    }

    operator fun minus(rotation: Rotation): Rotation {
        return degreeToRotation((degree - rotation.degree + 360) % 360)
    }

    operator fun unaryMinus(): Rotation {
        return when (this) {
            Rotate90Degree -> Rotate270Degree
            Rotate270Degree -> Rotate90Degree
            Rotate180Degree -> Rotate180Degree
            Rotate0Degree -> Rotate0Degree
        }
    }

    /**
     * Unlike unaryMinus, which gives the opposite turn, invert returns the rotation 180 degrees
     * away, so 180 maps to 0 rather than to itself.
     */
    fun invert(): Rotation {
        return when(this) {
            Rotate90Degree -> Rotate270Degree
            Rotate270Degree -> Rotate90Degree
            Rotate180Degree -> Rotate0Degree
            Rotate0Degree -> Rotate180Degree
        }
    }
}
