/*
 * Holds no state between calls, so every call rereads sysfs for every core the runtime reports and
 * returns one estimate per core.
 */
package com.rennorel.engine.activity.extension.internal

import java.io.File

/**
 * Estimates each core's load from its clock: the current frequency's place between the core's
 * minimum and maximum frequency (0 = idle clock, 1 = full clock), read from
 * /sys/devices/system/cpu, which apps may still read where /proc/stat is closed to them. A core
 * whose frequencies cannot be read (e.g. offline) counts as 0.
 */
internal object CpuUsageCollector {
    /**
     * Returns null when the file is missing or unreadable, or when its content is not a whole
     * number. runCatching absorbs read and parse errors.
     */
    private fun read(core: Int, name: String): Long? =
        File("/sys/devices/system/cpu/cpu$core/cpufreq/$name").takeIf { it.canRead() }
            ?.runCatching { readText().trim().toLong() }?.getOrNull()

    fun calcCpuUsagesByCoreFrequencies(): FloatArray =
        FloatArray(Runtime.getRuntime().availableProcessors()) { core ->
            val current = read(core, "scaling_cur_freq")
            val min = read(core, "cpuinfo_min_freq")
            val max = read(core, "cpuinfo_max_freq")
            // Example: current 1200000, min 300000 and max 2100000 give 900000 / 1800000 = 0.5.
            // The max <= min case also yields 0 and avoids dividing by zero. coerceIn clamps
            // readings that fall outside the range.
            if (current == null || min == null || max == null || max <= min) 0f
            else ((current - min).toFloat() / (max - min)).coerceIn(0f, 1f)
        }
}
