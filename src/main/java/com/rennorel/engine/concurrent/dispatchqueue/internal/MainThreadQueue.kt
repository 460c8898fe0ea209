/*
 * Binds the handler queue to the process main looper. join and abort only log a warning, so the
 * main looper is never quit through this queue.
 */
package com.rennorel.engine.concurrent.dispatchqueue.internal

import android.os.Handler
import android.os.Looper
import com.rennorel.engine.concurrent.dispatchqueue.MainThreadDispatchQueue

internal class MainThreadQueue(name: String)
    : MainThreadDispatchQueue, HandlerDispatchQueue(name)
{
    init {
        handler = Handler(Looper.getMainLooper())
    }

    override fun join() {
        logger.warn("MainThreadQueue can not be joined!")
    }

    override fun abort() {
        logger.warn("MainThreadQueue can not be aborted!")
    }
}
