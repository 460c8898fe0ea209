/*
 * Finds the fastest cores by reading each core's maximum frequency from sysfs, once, on first
 * access to bigCores.
 */
package com.rennorel.engine.concurrent

import java.io.File

/**
 * The CPU cores of this device, read once from /sys/devices/system/cpu.
 */
object CpuInfo {
    /**
     * Ids of the cores with the highest maximum frequency. When the frequencies cannot be read,
     * every core counts as big, so the list is never empty.
     */
    val bigCores: List<Int> by lazy {
        val cores = 0 until Runtime.getRuntime().availableProcessors()
        val maxFrequencies = cores.associateWith { core ->
            File("/sys/devices/system/cpu/cpu$core/cpufreq/cpuinfo_max_freq").takeIf { it.canRead() }
                ?.readText()?.trim()?.toLongOrNull()
        }
        // A core with an unreadable file is never big unless no core could be read; e.g.
        // frequencies 1800000, 1800000, 2400000, 2400000 give cores 2 and 3.
        val highest = maxFrequencies.values.filterNotNull().maxOrNull()
        if (highest == null) cores.toList() else cores.filter { maxFrequencies[it] == highest }
    }
}
