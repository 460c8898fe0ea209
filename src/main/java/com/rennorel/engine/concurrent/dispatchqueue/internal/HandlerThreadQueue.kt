/*
 * Backs the handler queue with its own started HandlerThread, whose uncaught exceptions go to this
 * queue's logger. The thread is built before init runs, so its looper exists when the handler is
 * bound.
 */
package com.rennorel.engine.concurrent.dispatchqueue.internal

import android.os.Handler
import android.os.HandlerThread
import com.rennorel.engine.concurrent.dispatchqueue.SingleThreadDispatchQueue

internal class HandlerThreadQueue(name: String)
    : SingleThreadDispatchQueue, HandlerDispatchQueue(name)
{
    private val handlerThread = HandlerThread(name).apply {
        uncaughtExceptionHandler = ThreadUncaughtExceptionHandler(logger)
        start()
    }

    init
    {
        handler = Handler(handlerThread.looper)
    }
}
