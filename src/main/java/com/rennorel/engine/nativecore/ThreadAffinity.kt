/*
 * Wraps three native calls; the object must be reached first so that its init loads the library
 * before any of them.
 */
package com.rennorel.engine.nativecore

/**
 * Pins the calling thread to CPU cores through the native bufferutils_jni library. Its callers
 * skip it under Robolectric.
 */
object ThreadAffinity {
    /**
     * Runs once, on first use of the object; if the library cannot be loaded, that first use
     * throws.
     */
    init {
        System.loadLibrary("bufferutils_jni")
    }

    /** Pins the calling thread to the core [cpu]. */
    @JvmStatic
    external fun setThreadAffinity(cpu: Int)

    /** Pins the calling thread to the set of cores [cpus]. */
    @JvmStatic
    external fun setThreadAffinitySet(cpus: IntArray)

    /** Returns the core the calling thread runs on. */
    @JvmStatic
    external fun getCpu(): Int
}
