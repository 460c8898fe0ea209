/*
 * Mutable serializable three-int vector whose get and set map indices 0 to 2 onto x, y and z, and
 * whose operators build new instances component by component.
 */
package com.rennorel.engine.math

import kotlinx.serialization.Serializable

@Serializable
data class Int3 (var x: Int, var y: Int, var z: Int) {

    @Deprecated(
        message = "This constructor will be removed. Use make_int3 instead.",
        replaceWith = ReplaceWith("make_int3(values[0], values[1], values[2])")
    )
    /**
     * Only exactly three values get through: a shorter array fails at indexing during delegation,
     * and a longer one fails at require.
     */
    constructor(values: IntArray) : this(values[0], values[1], values[2]) {
        require(values.size == 3)
    }

    public operator fun get(index: Int): Int = when (index) {
            0 -> x
            1 -> y
            2 -> z
            else -> throw IndexOutOfBoundsException("No value for index $index")
        }

    internal operator fun set(index: Int, value: Int) {
        when (index) {
            0 -> x = value
            1 -> y = value
            2 -> z = value
            else -> throw IndexOutOfBoundsException("No value for index $index")
        }
    }

    /**
     * Int addition wraps silently on overflow, as do minus and times.
     */
    public operator fun plus(other: Int3): Int3 = Int3(
        x + other[0],
        y + other[1],
        z + other[2])

    public operator fun minus(other: Int3): Int3 = Int3(
        x - other[0],
        y - other[1],
        z - other[2])

    /**
     * Truncates toward zero per component, and a zero divisor throws.
     */
    public operator fun div(other: Int): Int3 = Int3(
        x / other,
        y / other,
        z / other)

    public operator fun times(other: Int): Int3 = Int3(
        x * other,
        y * other,
        z * other)
}
