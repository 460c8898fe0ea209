/*
 * Runs work on one Android Looper thread through a Handler, which each subclass must assign in its
 * init before any method is called. async and asyncDelayed post to the handler, and sync blocks
 * the caller on a posted FutureTask. waitUntilIdle tries Robolectric's shadow looper by reflection
 * first, then falls back to polling an idle handler on a real looper. join stops the looper after
 * work already queued has run, while abort quits it at once.
 */
package com.rennorel.engine.concurrent.dispatchqueue.internal

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.MessageQueue
import com.rennorel.engine.concurrent.dispatchqueue.SingleThreadDispatchQueue
import com.rennorel.engine.concurrent.sleep
import com.rennorel.engine.logging.Logger
import java.util.concurrent.FutureTask

internal abstract class HandlerDispatchQueue(
    final override val name: String
) : SingleThreadDispatchQueue
{
    protected lateinit var handler: Handler

    override val logger = Logger(name)

    override fun async(operation: () -> Unit)
    {
        handler.post(operation)
    }

    override fun sync(operation: () -> Unit)
    {
        // On the looper thread the operation runs inline, because posting it and blocking would
        // deadlock: the looper could never reach the task.
        if (this.isCurrent())
            operation()
        else
        {
            val future = FutureTask(operation)
            handler.post(future)
            future.get()
        }
    }

    override fun asyncDelayed(delayMilliSeconds: Long, operation: () -> Unit)
    {
        handler.postDelayed(operation, delayMilliSeconds)
    }

    override fun waitUntilIdle()
    {
        try
        {
            // Under Robolectric the shadow looper can be idled directly.
            val shadows = Class.forName("org.robolectric.Shadows")
            val shadowOf = shadows.getMethod("shadowOf", Looper::class.java)
            val shadow = shadowOf.invoke(null, handler.looper)
            val idle = shadow.javaClass.getMethod("idle")
            idle.invoke(shadow)
        }
        catch (e: Exception)
        {
            // Only a missing Robolectric class or method falls through to the real-looper path,
            // and every other reflection failure is rethrown.
            when (e)
            {
                is ClassNotFoundException, is NoSuchMethodException -> {}
                else -> throw e
            }

            // Waiting here would poll forever, since the queue cannot drain while its own thread
            // sleeps.
            if (handler.looper.thread == Thread.currentThread())
            {
                logger.warn("It is not possible to wait until idle on looper, when running on looper thread!")
            }
            else
            {
                class IdleHandler: MessageQueue.IdleHandler
                {
                    @Volatile
                    var isIdle = false

                    override fun queueIdle(): Boolean
                    {
                        isIdle = true
                        // Returning false unregisters the handler after its first call.
                        return false
                    }
                }

                // Register the idle handler on the looper thread, then poll until the queue reports idle.
                val handler = IdleHandler()
                // Looper.myQueue() must run on the looper thread to get this queue, and the empty
                // task gives the looper one more message, after which it goes idle and calls the
                // handler.
                this.sync {
                    Looper.myQueue().addIdleHandler(handler)
                    async {}
                }
                while (!handler.isIdle)
                    sleep(10)
            }
        }

    }

    override fun join()
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
            handler.looper.quitSafely()
        else if (handler.looper.thread != Thread.currentThread())
        {
            // The empty sync returns once everything posted before it has run, so quit drops only
            // later work.
            sync{}
            handler.looper.quit()
        }
        else
            async { handler.looper.quit() }
    }

    override fun abort() {
        handler.looper.quit()
    }

    private fun isCurrent(): Boolean
    {
        return handler.looper == Looper.myLooper()
    }
}
