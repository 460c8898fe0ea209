/*
 * Tells whether the caller runs on the Android main looper's thread, or on a test instrumentation
 * thread that counts as main.
 */
package com.rennorel.engine.concurrent

import android.os.Looper

fun onMainThread(): Boolean {
    return Looper.myLooper() == Looper.getMainLooper() || onInstrumentationThread()
}

@Suppress("MemberVisibilityCanBePrivate", "MemberVisibilityCanBePrivate")
fun onInstrumentationThread(): Boolean {
    return Thread.currentThread().javaClass.name.endsWith("InstrumentationThread")
}
