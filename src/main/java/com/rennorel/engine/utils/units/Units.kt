package com.rennorel.engine.utils.units

/**
 * Top-level aliases let callers write 25.0 of Degrees without naming MeasureUnit.
 */
public val Degrees: MeasureUnit = MeasureUnit.Degrees
public val Meters: MeasureUnit = MeasureUnit.Meters
public val MetersPerSecond: MeasureUnit = MeasureUnit.MetersPerSecond
public val MetersPerSecondSquared: MeasureUnit = MeasureUnit.MetersPerSecondSquared
public val Radians: MeasureUnit = MeasureUnit.Radians
public val Seconds: MeasureUnit = MeasureUnit.Seconds
public val SquareMeters: MeasureUnit = MeasureUnit.SquareMeters

/**
 * Create a [Measurement] with the same value and given [unit]
 */
public infix fun Number.of(unit: MeasureUnit) = Measurement(this, unit)

/**
 * Create a [Measurement] with the same value and given [unit]
 */
public infix fun Double.of(unit: MeasureUnit) = Measurement(this, unit)
