/*
 * Fixed-size pool with one thread per big core and an unbounded queue. On a real Android VM
 * outside Robolectric it uses the core-pinning factory, otherwise the default factory.
 */
package com.rennorel.engine.concurrent.dispatchqueue.internal

import android.os.Build
import com.rennorel.engine.concurrent.CpuInfo
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object BigCoreThreadPool : ThreadPoolExecutor(
    CpuInfo.bigCores.size,
    CpuInfo.bigCores.size,
    0, TimeUnit.NANOSECONDS,
    LinkedBlockingDeque<Runnable>(),
    if (Build.DEVICE != "robolectric" && System.getProperty("java.vm.vendor") == "The Android Project") BigCoreClusterThreadFactory else Executors.defaultThreadFactory(),
    ThreadPoolExecutor.DiscardOldestPolicy()
) {
    init {
        // Starts every core thread up front, so the threads exist before the first task arrives.
        prestartAllCoreThreads()
    }
}
