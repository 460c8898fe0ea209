package com.rennorel.engine.time

/**
 * Configuration for virtual time.
 */
public var timeConfig: TimeConfig = TimeConfig()

/**
 * Returns the current time in milliseconds since 1970-01-01T00:00:00Z.
 */
@Suppress("NOTHING_TO_INLINE")
public fun currentTimeMillis(): Long {
    return when (timeConfig.mode) {
        TimeMode.SYSTEM -> System.currentTimeMillis()
        TimeMode.FOLLOWING -> System.currentTimeMillis() + (monotonicTimeFraction() - monotonicTimeFractionInternal()).millis
        // The value is frozen until configureTime is called again.
        TimeMode.MANUAL -> timeConfig.referenceTime.millis
    }
}

/**
 * Returns the time in milliseconds since some unknown point in time, that is defined as monotonic time.
 */
@Suppress("NOTHING_TO_INLINE")
public fun monotonicTime(): Long {
    return when (timeConfig.mode) {
        // Integer division truncates, so 1_999_999 ns reads as 1 ms.
        TimeMode.SYSTEM -> System.nanoTime() / 1_000_000
        TimeMode.FOLLOWING -> (monotonicTimeFractionInternal() * timeConfig.speedUpFactor + timeConfig.referenceTime).millis
        TimeMode.MANUAL -> timeConfig.referenceTime.millis
    }
}

/**
 * Returns the time in nanoseconds since some unknown point in time, that is defined as monotonic time.
 */
@Suppress("NOTHING_TO_INLINE")
public fun monotonicTimeNanos(): Long {
    return when (timeConfig.mode) {
        TimeMode.SYSTEM -> System.nanoTime()
        TimeMode.FOLLOWING -> (monotonicTimeFractionInternal() * timeConfig.speedUpFactor + timeConfig.referenceTime).toNanoseconds()
        TimeMode.MANUAL -> timeConfig.referenceTime.toNanoseconds()
    }
}

/**
 * Returns the time in seconds since some unknown point in time, that is defined as monotonic time.
 */
@Suppress("NOTHING_TO_INLINE")
public fun monotonicTimeFraction(): Double {
    return when (timeConfig.mode) {
        TimeMode.SYSTEM -> monotonicTimeFractionInternal()
        TimeMode.FOLLOWING -> monotonicTimeFractionInternal() * timeConfig.speedUpFactor + timeConfig.referenceTime
        TimeMode.MANUAL -> timeConfig.referenceTime
    }
}

/**
 * Configures the virtual time settings.
 *
 * @param mode The time mode.
 * @param referenceTime The reference time.
 * @param speedUpFactor The virtual time's pace.
 */
public fun configureTime(
    mode: TimeMode = TimeMode.SYSTEM,
    referenceTime: Double = monotonicTimeFraction(),
    speedUpFactor: Double = 1.0,
) {
    timeConfig = when (mode) {
        // SYSTEM and MANUAL discard the passed speedUpFactor and store NaN. SYSTEM also drops
        // referenceTime.
        TimeMode.SYSTEM -> TimeConfig(mode, 0.0, Double.NaN)
        // This stores an offset, not a time. With referenceTime 100.0, the internal clock at 40.0
        // and speedUpFactor 2.0, it stores 20.0, so monotonicTimeFraction() reads 100.0 now and
        // then advances twice as fast as the clock.
        TimeMode.FOLLOWING -> TimeConfig(mode, referenceTime - monotonicTimeFractionInternal() * speedUpFactor, speedUpFactor)
        TimeMode.MANUAL -> TimeConfig(mode, referenceTime, Double.NaN)
    }
}
