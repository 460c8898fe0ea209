package com.rennorel.engine.utils.units

import kotlinx.serialization.Serializable

/**
 * List of possible [MeasureUnit]s to use with Measurement. They can be used individually like [Degrees], or as part of a [Measurement] like
 * `25.0.of(Degrees)`
 */
@Serializable
public enum class MeasureUnit {
    MetersPerSecond,
    Radians,
    Degrees,
    Meters,
    MetersPerSecondSquared,
    SquareMeters,
    Seconds
}
