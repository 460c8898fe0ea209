package com.rennorel.engine.time

/**
 * Represents a time in the past.
 */
public val NEVER: Double = Double.NEGATIVE_INFINITY

/**
 * How much time it took to execute a piece of code.
 *
 * @param block Function whose execution time should be measured.
 * @return The time it took to execute the function in milliseconds.
 */
public fun <T> measureTimeMillis(block: () -> T): Long {
    val startTime = monotonicTime()
    // The block's result is discarded, and only the elapsed time is returned.
    block()
    val endTime = monotonicTime()
    // In MANUAL mode both reads return the same value, so this is 0 unless the config changes
    // during the block.
    return endTime - startTime
}

/**
 * How much time it took to execute a piece of code.
 *
 * @param block Function whose execution time should be measured.
 * @return The time it took to execute the function in seconds, and its result.
 */
public fun <T> measureTimeFraction(block: () -> T): Pair<Double, T> {
    val startTime = monotonicTimeFraction()
    val result = block()
    val endTime = monotonicTimeFraction()
    return (endTime - startTime) to result
}

/**
 * How much time it took to execute a piece of code.
 *
 * @param block Function whose execution time should be measured.
 * @return The time it took to execute the function in milliseconds, and its result.
 */
public fun <T> measureTime(block: () -> T): Pair<Long, T> {
    val startTime = monotonicTime()
    val result = block()
    val endTime = monotonicTime()
    return (endTime - startTime) to result
}

/**
 * Constructs a time in seconds from the [nanoseconds] in nanoseconds.
 */
public fun Double.Companion.fromNanoseconds(nanoseconds: Long): Double {
    // For example, 1_500_000_000 ns gives 1.5 s.
    return nanoseconds.toDouble() / 1_000_000_000.0
}

/**
 * Converts this time in seconds to milliseconds.
 */
public val Double.millis: Long
    get() = (this * 1.0e3).toLong()

/**
 * Converts this time in seconds to microseconds.
 */
public fun Double.toMicroseconds(): Long {
    // toLong truncates toward zero, NaN becomes 0 and infinities clamp to Long bounds.
    return (this * 1.0e6).toLong()
}

/**
 * Converts this time in seconds to microseconds.
 */
public fun Double.toMicrosecondsF(): Float {
    return (this * 1.0e6).toFloat()
}

/**
 * Converts this time in seconds to milliseconds.
 */
public fun Double.toMillisecondsF(): Float {
    return (this * 1.0e3).toFloat()
}

/**
 * Converts this time in seconds to nanoseconds.
 */
public fun Double.toNanoseconds(): Long {
    return (this * 1.0e9).toLong()
}

/**
 * Converts this time in seconds to nanoseconds.
 */
public fun Double.toNanosecondsF(): Float {
    // Float keeps 24 significant bits, so near 1 s (1e9 ns) values step by 64 ns.
    return (this * 1.0e9).toFloat()
}
