package com.rennorel.engine.activity.extension

import com.rennorel.engine.activity.ActivityRuntimeExtensionImpl
import com.rennorel.engine.activity.extension.internal.DeviceMonitor

/**
 * This extension activates device resource monitoring while the activity runs.
 */
class MonitoringExtension : ActivityRuntimeExtensionImpl() {

    private val deviceMonitor = DeviceMonitor()

    /**
     * Monitoring begins at start, not at configure.
     */
    override fun onStart() {
        deviceMonitor.startMonitoring()
    }

    /**
     * This is called on dispose even if onStart never ran.
     */
    override fun dispose() {
        deviceMonitor.stopMonitoring()
    }

    companion object {
        /**
         * Battery charge level used as the warning threshold.
         */
        const val BATTERY_WARNING_THRESHOLD = 20
    }
}
