package com.rennorel.engine.time

/**
 * Configuration data for virtual time.
 */
public data class TimeConfig(
    val mode: TimeMode = TimeMode.SYSTEM,
    val referenceTime: Double = NEVER,
    val speedUpFactor: Double = 1.0,
)
