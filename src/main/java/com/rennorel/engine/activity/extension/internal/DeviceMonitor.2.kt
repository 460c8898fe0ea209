package com.rennorel.engine.activity.extension.internal

import android.content.Context
import android.os.PowerManager
import com.rennorel.engine.logging.Logger

/**
 * Starts monitoring the device's thermal status.
 * @return A Pair containing the PowerManager and the OnThermalStatusChangedListener instance.
 */
internal fun startThermalMonitoring(
        context: Context,
        logger: Logger
): Pair<PowerManager?, PowerManager.OnThermalStatusChangedListener> {
    // Null when the service is unavailable or not a PowerManager; both start and stop then skip
    // registration and removal instead of failing.
    val powerManager: PowerManager? =
            context.getSystemService(Context.POWER_SERVICE) as? PowerManager

    // The listener is created and returned so it can be stored and used for removal later.
    val listener: PowerManager.OnThermalStatusChangedListener =
            PowerManager.OnThermalStatusChangedListener { status: Int ->
                logger.info {
                    "Thermal status changed to $status: ${toReadableThermalStatus(status)}"
                }
            }
    // With no PowerManager the listener is never registered, yet it is still returned so callers
    // always hold a pair to pass to stopThermalMonitoring.
    powerManager?.addThermalStatusListener(listener)
    // The stored PowerManager and listener must be passed back together, because removal needs
    // this exact listener instance.
    return Pair(powerManager, listener)
}

/**
 * Stops monitoring the device's thermal status.
 * The listener must be the same instance that was returned by startThermalMonitoring.
 */
internal fun stopThermalMonitoring(
        powerManager: PowerManager?,
        thermalStatusListener: Any?
) {
    (thermalStatusListener as? PowerManager.OnThermalStatusChangedListener)?.let { nonNullListener ->
        powerManager?.removeThermalStatusListener(nonNullListener)
    }
}

/**
 * Internal utility to convert a thermal status integer to a readable string.
 */
internal fun toReadableThermalStatus(thermalStatus: Int): String =
        when (thermalStatus) {
            // Only the seven listed constants get a name; any other value logs as
            // THERMAL_STATUS_UNKNOWN.
            PowerManager.THERMAL_STATUS_NONE -> "THERMAL_STATUS_NONE"
            PowerManager.THERMAL_STATUS_LIGHT -> "THERMAL_STATUS_LIGHT"
            PowerManager.THERMAL_STATUS_MODERATE -> "THERMAL_STATUS_MODERATE"
            PowerManager.THERMAL_STATUS_SEVERE -> "THERMAL_STATUS_SEVERE"
            PowerManager.THERMAL_STATUS_CRITICAL -> "THERMAL_STATUS_CRITICAL"
            PowerManager.THERMAL_STATUS_EMERGENCY -> "THERMAL_STATUS_EMERGENCY"
            PowerManager.THERMAL_STATUS_SHUTDOWN -> "THERMAL_STATUS_SHUTDOWN"
            else -> "THERMAL_STATUS_UNKNOWN"
        }
