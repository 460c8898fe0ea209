/*
 * Concurrent dispatch queue backed by a fixed pool of maxConcurrency threads sharing one unbounded
 * queue. Each thread is named from the queue name plus a counter, restricted to the set of big
 * cores unless running under Robolectric, and reports uncaught exceptions through the queue's
 * logger. All threads are started at construction.
 */
package com.rennorel.engine.concurrent.dispatchqueue.internal

import android.os.Build
import com.rennorel.engine.concurrent.CpuInfo
import com.rennorel.engine.concurrent.dispatchqueue.ConcurrentDispatchQueue
import com.rennorel.engine.logging.Logger
import com.rennorel.engine.nativecore.ThreadAffinity
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * 异步并发队列，用于将一些指定的任务放在这个队列当中进行调度。
 * */
internal class ConcurrentQueue(override val name: String, override val maxConcurrency: Int) :
    ThreadPoolExecutorDispatchQueue(), ConcurrentDispatchQueue {

    override val logger: Logger = Logger(name)

    override val threadPool: ThreadPoolExecutor = ThreadPoolExecutor(
        maxConcurrency, maxConcurrency,
        0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue(),
        object : ThreadFactory {
            private val threadNumber = AtomicInteger(0)
            // Captured once when the factory is created, so every thread gets the same core set.
            private val cpuset = CpuInfo.bigCores.toIntArray()

            override fun newThread(r: Runnable?): Thread {
                val thread: Thread =
                    object : Thread(name + "-" + threadNumber.getAndIncrement()) {
                        override fun run() {
                            // Skipped under Robolectric so tests never reach the native affinity
                            // call.
                            if (Build.FINGERPRINT != "robolectric") {
                                ThreadAffinity.setThreadAffinitySet(cpuset)
                            }
                            r?.run()
                        }
                    }
                // Failures on pool threads are routed to this queue's logger instead of the
                // thread's default handler.
                thread.setUncaughtExceptionHandler(ThreadUncaughtExceptionHandler(logger))
                return thread
            }
        },
        ThreadPoolExecutor.DiscardOldestPolicy(),
    )

    init {
        // Runs after threadPool is assigned, creating all maxConcurrency threads before any work
        // is queued.
        threadPool.prestartAllCoreThreads()
    }
}
