/*
 * Reads Android's elapsed-realtime clock in seconds, the base clock that the virtual time modes
 * build on.
 */
package com.rennorel.engine.time

import android.os.Build
import android.os.SystemClock

/**
 * Internal implementation of monotonicTimeFraction for Android.
 */
public fun monotonicTimeFractionInternal(): Double {
    // Nanosecond precision where the API level offers it, otherwise milliseconds.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        SystemClock.elapsedRealtimeNanos().toDouble() / 1_000_000_000.0
    } else {
        SystemClock.elapsedRealtime().toDouble() / 1000.0
    }
}
