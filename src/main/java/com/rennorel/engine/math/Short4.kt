/*
 * A mutable, serializable four-component Short vector with index access and component-wise
 * arithmetic; each operation computes in Int and narrows with toShort, so results wrap instead of
 * failing.
 */
package com.rennorel.engine.math

import kotlinx.serialization.Serializable

@Serializable
class Short4(
    var x: Short,
    var y: Short,
    var z: Short,
    var w: Short,
) {
    @Deprecated(
        "This constructor will be removed. Use make_Short4 instead.",
        ReplaceWith("make_short4(values[0], values[1], values[2], values[3])")
    )
    /**
     * Elements are read before require runs, so an array shorter than four throws
     * IndexOutOfBoundsException, while a longer one fails the require.
     */
    constructor(values: ShortArray) : this(values[0], values[1], values[2], values[3]) {
        require(values.size == 4)
    }

    operator fun get(index: Int): Short = when (index) {
        0 -> x
        1 -> y
        2 -> z
        3 -> w
        else -> throw IndexOutOfBoundsException("No value for index $index")
    }

    internal operator fun set(index: Int, value: Short) {
        when (index) {
            0 -> x = value
            1 -> y = value
            2 -> z = value
            3 -> w = value
            else -> throw IndexOutOfBoundsException("No value for index $index")
        }
    }

    /**
     * Example: 30000 + 10000 = 40000 in Int, which toShort wraps to -25536.
     */
    operator fun plus(other: Short4) =
        Short4((x + other.x).toShort(), (y + other.y).toShort(), (z + other.z).toShort(), (w + other.w).toShort())

    operator fun minus(other: Short4) =
        Short4((x - other.x).toShort(), (y - other.y).toShort(), (z - other.z).toShort(), (w - other.w).toShort())

    /**
     * A zero divisor throws ArithmeticException, and division truncates toward zero, so -7 / 2
     * gives -3.
     */
    operator fun div(other: Short) =
        Short4((x / other).toShort(), (y / other).toShort(), (z / other).toShort(), (w / other).toShort())

    operator fun times(other: Short) =
        Short4((x * other).toShort(), (y * other).toShort(), (z * other).toShort(), (w * other).toShort())
}
