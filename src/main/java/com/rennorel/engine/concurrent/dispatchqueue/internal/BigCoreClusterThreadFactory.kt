/*
 * Creates pool threads that each pin themselves to one big CPU core before running their task. A
 * shared counter numbers the threads and picks the core, and every thread joins the group chosen
 * once when the object is first initialised.
 */
package com.rennorel.engine.concurrent.dispatchqueue.internal

import com.rennorel.engine.concurrent.CpuInfo
import com.rennorel.engine.nativecore.ThreadAffinity
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

object BigCoreClusterThreadFactory : ThreadFactory {
    private const val namePrefix = "bigcore-thread-"
    private val threadNumber = AtomicInteger(0)
    private val group: ThreadGroup

    override fun newThread(r: Runnable): Thread {
        val id = threadNumber.getAndIncrement()
        // Thread ids index CpuInfo.bigCores cyclically, so replacement threads reuse the big
        // cores.
        val cpuId = CpuInfo.bigCores[id % CpuInfo.bigCores.size]
        return Thread(
            group,
            {
              // Set inside the thread body, so it runs on the new thread itself before r.
              ThreadAffinity.setThreadAffinity(cpuId)
              r.run()
            },
            namePrefix + id,
            0,
        )
    }

    init {
        val s = System.getSecurityManager()
        group = if (s != null) {
            s.threadGroup
        } else {
            // Falls back to the group of whichever thread first initialises this object.
            requireNotNull(Thread.currentThread().threadGroup)
        }
    }
}
