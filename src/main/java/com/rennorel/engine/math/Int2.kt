/*
 * Mutable serializable pair of ints with index access and component-wise arithmetic. Every
 * operator returns a new Int2 and leaves both operands unchanged, while set changes this instance
 * in place.
 */
package com.rennorel.engine.math

import kotlinx.serialization.Serializable

fun make_int2(x: Int, y: Int) = Int2(x, y)

@Serializable
data class Int2 (var x: Int, var y: Int) {

    @Deprecated(
        message = "This constructor will be removed. Use make_int2 instead.",
        replaceWith = ReplaceWith("make_int2(values[0], values[1])")
    )
    // Shorter arrays fail at indexing inside the delegated call before require runs, and longer
    // ones are rejected by require.
    constructor(values: IntArray) : this(values[0], values[1]) {
        require(values.size == 2)
    }

    public operator fun get(index: Int): Int = when (index) {
            0 -> x
            1 -> y
            else -> throw IndexOutOfBoundsException("No value for index $index")
        }

    internal operator fun set(index: Int, value: Int) {
        when (index) {
            0 -> x = value
            1 -> y = value
            else -> throw IndexOutOfBoundsException("No value for index $index")
        }
    }

    public operator fun plus(other: Int2): Int2 = Int2(
        x + other[0],
        y + other[1])

    public operator fun minus(other: Int2): Int2 = Int2(
        x - other[0],
        y - other[1])

    // Integer division truncates toward zero, so Int2(7, -7) / 2 gives (3, -3), and a divisor of 0
    // throws ArithmeticException.
    public operator fun div(other: Int): Int2 = Int2(
        x / other,
        y / other)

    public operator fun times(other: Int): Int2 = Int2(
        x * other,
        y * other)
}
