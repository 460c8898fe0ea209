/*
 * Logs device health while monitoring is on: battery state, thermal status, CPU usage, disk space
 * and memory. startMonitoring registers a battery broadcast receiver and, on Android Q and later,
 * a thermal listener, then starts a daemon timer that samples CPU, thermal status, disk and memory
 * every 5 seconds. stopMonitoring undoes all of this, using the receiver, timer task, power
 * manager and listener kept in fields, but only after startMonitoring has run. The top-level
 * thermal helpers pass the listener back as a pair so that the same instance can be removed later.
 * Low battery and low memory are logged as warnings.
 */
package com.rennorel.engine.activity.extension.internal

import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Build
import android.os.Environment
import android.os.PowerManager
import android.os.StatFs
import android.text.format.Formatter
import com.rennorel.engine.SDK
import com.rennorel.engine.activity.extension.MonitoringExtension
import com.rennorel.engine.logging.Logger
import java.util.TimerTask
import java.util.Timer
import kotlin.concurrent.schedule

internal class DeviceMonitor() {
    companion object {
        private val logger = Logger("DeviceMonitor")
    }

    /**
     * Stays null until startMonitoring runs, so stopMonitoring unregisters a receiver only if one
     * was registered.
     */
    private var batteryChangeReceiver: BroadcastReceiver? = null;
    private var isMonitoring = false
    private var monitoringTimer: TimerTask? = null
    private var powerManager: PowerManager? = null
    /**
     * Held as Any? and cast back with as? in stopThermalMonitoring; a value that is not an
     * OnThermalStatusChangedListener is ignored there.
     */
    private var thermalStatusListener: Any? = null;
    /**
     * Read once at construction, so SDK.application must already be set when a DeviceMonitor is
     * created.
     */
    private val context = SDK.application.applicationContext

    fun startMonitoring() {
        logger.info { "Start Monitoring" }

        isMonitoring = true

        startBatteryMonitoring(context)

        startThermalMonitoring()

        // The first run is immediate (delay 0), then one every 5000 ms on a daemon thread named
        // "Monitor". Only the returned TimerTask is kept, and stopMonitoring cancels it.
        monitoringTimer = Timer("Monitor", true).schedule(0, 5000) {
            monitorCpu()
            monitorThermalStatus()
            monitorDisk(context)
            monitorMemory(context)
        }
    }

    fun stopMonitoring() {
        // The guard makes a stop without a prior start do no unregistering; a second stop after
        // the first finds isMonitoring false.
        if (isMonitoring) {
            batteryChangeReceiver?.run{ context.unregisterReceiver(this) }
            monitoringTimer?.cancel()

            // Matches the version gate in startThermalMonitoring, so removal runs only where a
            // listener could have been added.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                stopThermalMonitoring(
                    powerManager,
                    thermalStatusListener
                )
                powerManager = null
                thermalStatusListener = null
            }
        }

        isMonitoring = false
    }

    private fun startBatteryMonitoring(context:Context) {
        batteryChangeReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // One receiver handles both actions. A missing extra yields 0, so an intent
                // without EXTRA_LEVEL is logged and checked as level 0.
                val lowBattery = intent?.action == Intent.ACTION_BATTERY_LOW
                val temperature = intent?.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) ?: 0
                val level = intent?.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) ?: 0

                // Temperature is reported in tenths of a degree Celsius
                logger.info {
                    "Battery state changed, " +
                            "Level: $level, " +
                            "Temperature: ${temperature.toFloat() / 10}, " +
                            "Low: $lowBattery"
                }

                // Level is compared to the threshold as is, without EXTRA_SCALE. An explicit
                // low-battery broadcast also warns.
                if(lowBattery || level <= MonitoringExtension.BATTERY_WARNING_THRESHOLD) {
                    logger.warn("Device is low on battery")
                }
            }
        }

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
        // battery state to the receiver at once, not only on the next change.
        val filter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        filter.addAction(Intent.ACTION_BATTERY_LOW)
        context.registerReceiver(batteryChangeReceiver, filter)
    }

    private fun startThermalMonitoring() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val (pm, listener) = startThermalMonitoring(context, logger)
            powerManager = pm
            thermalStatusListener = listener
        }
    }

    private fun monitorCpu() {
        val usages = CpuUsageCollector.calcCpuUsagesByCoreFrequencies()
        logger.info { "CPU usages: ${usages.toList()}" }
    }

    private fun monitorThermalStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The local copy gives the let block a single, stable value. Without a power manager,
            // the thermal status is logged as null.
            val powerManager = powerManager
            val thermalStatus = powerManager?.let {
                toReadableThermalStatus(it.currentThermalStatus)
            }
            logger.info { "Current Thermal status: $thermalStatus" }
        }
    }

    private fun monitorDisk(context: Context) {
        // The long-valued StatFs getters below need JELLY_BEAN_MR2, so older devices log no disk
        // line.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) return

        // Any exception is swallowed, so a failing tick only skips its log line. An uncaught
        // exception in a TimerTask would end the timer thread and stop every later sample.
        try {
            val dataDir = Environment.getDataDirectory()
            val stat = StatFs(dataDir.absolutePath)
            // Block count times block size gives bytes, e.g. 1,000,000 blocks × 4,096 bytes =
            // 4,096,000,000 bytes.
            var totalSpace = stat.blockCountLong * stat.blockSizeLong
            var availableSpace = stat.availableBlocksLong * stat.blockSizeLong

            // External space is added in every state except read-only. If the directory is
            // unavailable, getExternalFilesDir returns null and only internal storage is counted.
            if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED_READ_ONLY) {
                context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)?.let {
                    val stat = StatFs(it.absolutePath)
                    totalSpace += stat.blockCountLong * stat.blockSizeLong
                    availableSpace += stat.availableBlocksLong * stat.blockSizeLong
                }
            }

            val totalSpaceFormatted = Formatter.formatFileSize(context, totalSpace)
            val availableSpaceFormatted = Formatter.formatFileSize(context, availableSpace)

            logger.info { "Total storage: $totalSpaceFormatted, available storage: $availableSpaceFormatted" }
        } catch (e: Exception) {}
    }

    private fun monitorMemory(context: Context) {
        // The try/catch serves the same purpose as in monitorDisk: it keeps one failed read from
        // ending the timer thread.
        try {
            val memInfo = ActivityManager.MemoryInfo()
            (context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(memInfo)

            logger.info {
                // This is computed inside the lazy log block, so formatting happens only when the
                // message is built; below JELLY_BEAN_MR2, total memory reads "unknown".
                val totalMemory = if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
                    Formatter.formatFileSize(context, memInfo.totalMem) else "unknown"
                val availMemory = Formatter.formatFileSize(context, memInfo.availMem)
                "Total memory: $totalMemory, available memory: $availMemory, low memory: ${memInfo.lowMemory}"
            }

            if(memInfo.lowMemory) {
                logger.warn("Device is low on memory")
            }
        } catch (e: Exception) {}
    }
}

/**
 * Starts monitoring the device's thermal status.
 * @return A Pair containing the PowerManager and the OnThermalStatusChangedListener instance.
 */
internal fun startThermalMonitoring(
        context: Context,
        logger: Logger
): Pair<PowerManager?, PowerManager.OnThermalStatusChangedListener> {
    // as? gives null if the service is not a PowerManager. The listener is then never added, and
    // the returned pair carries null.
    val powerManager: PowerManager? =
            context.getSystemService(Context.POWER_SERVICE) as? PowerManager

    // The listener is created and returned so it can be stored and used for removal later.
    val listener: PowerManager.OnThermalStatusChangedListener =
            PowerManager.OnThermalStatusChangedListener { status: Int ->
                logger.info {
                    "Thermal status changed to $status: ${toReadableThermalStatus(status)}"
                }
            }
    powerManager?.addThermalStatusListener(listener)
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
            // Each known constant maps to its own name; any other integer becomes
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
