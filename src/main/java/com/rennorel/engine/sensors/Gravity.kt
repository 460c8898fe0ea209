/*
 * Gravity sensor type, bound to the GravityData companion event spec.
 */
package com.rennorel.engine.sensors

object Gravity :
    SensorType<GravityData>(
        GravityData,
    )
