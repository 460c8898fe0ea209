/*
 * Estimates the process's memory use in bytes as Java heap in use (total minus free) plus the
 * native heap size, logging a warning and returning -1 if any call throws.
 */
package com.rennorel.engine.device

import android.os.Debug
import com.rennorel.engine.logging.NamedLogger

fun getMemory(): Long {
    val memoryLogger = NamedLogger("memoryLogger")

    try {
        val usedMem: Long
        val runTime = Runtime.getRuntime()
        val nativeHeapSize = Debug.getNativeHeapSize()
        usedMem = runTime.totalMemory() - runTime.freeMemory() + nativeHeapSize
        return usedMem
    } catch (e: Exception){
        memoryLogger.warn( "Unable to find used memory. Exception: $e")
        return -1
    }
}
