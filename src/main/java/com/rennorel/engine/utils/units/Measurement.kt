/*
 * Pairs a number with a MeasureUnit; addition and subtraction require equal units, while scaling
 * by a plain number keeps the unit, and every result carries a Double.
 */
package com.rennorel.engine.utils.units

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * A value combined with a [MeasureUnit].
 */
@Serializable
public data class Measurement(
    @Serializable(with = NumberSerializer::class) public val number: Number,
    public val unit: MeasureUnit,
) {
    /**
     * Derived once from number and marked transient, so decoding rebuilds it rather than reading
     * it.
     */
    @Transient
    public val doubleValue: Double = number.toDouble()

    infix operator fun minus(other: Measurement): Measurement {
        // Differing units throw IllegalStateException; no conversion is tried.
        check(unit == other.unit) {
            "Cannot do math on Measurements of different units $unit and ${other.unit}"
        }
        return Measurement(doubleValue - other.doubleValue, unit)
    }

    infix operator fun plus(other: Measurement): Measurement {
        check(unit == other.unit) {
            "Cannot do math on Measurements of different units $unit and ${other.unit}"
        }
        return Measurement(doubleValue + other.doubleValue, unit)
    }

    infix operator fun div(other: Number) = Measurement(doubleValue / other.toDouble(), unit)
    infix operator fun times(other: Number) = Measurement(doubleValue * other.toDouble(), unit)
}
