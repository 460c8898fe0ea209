/*
 * Builds the worker threads of an inference pool. Before running its task, each thread can set up
 * an EGL display, config, context and surface and make them current, and then creates its
 * interpreters. Once the number of threads with ready interpreters reaches poolSize,
 * onReadyCallback is posted once to the main thread queue. When the task returns or throws, the
 * interpreters and EGL objects are torn down in nested finally blocks, innermost first.
 */
package com.rennorel.engine.ml

import com.rennorel.engine.concurrent.GLThreadFactory
import com.rennorel.engine.concurrent.dispatchqueue.DispatchQueue
import java.util.concurrent.atomic.AtomicInteger
import javax.microedition.khronos.egl.EGLContext
import javax.microedition.khronos.egl.EGLDisplay
import javax.microedition.khronos.egl.EGLSurface

internal class InterpreterThreadFactory(
    val model: Model,
    val accelerator: Accelerator,
    val config: MLRuntimeConfig?,
    val poolSize: Int = 1,
    val onReadyCallback: () -> Unit = {},
    val withOpenGL: Boolean = true
) : GLThreadFactory() {

    private fun createOpenGLInterpreterRunnable(r: Runnable): (InterpreterThread) -> Unit = { thread ->
        val display: EGLDisplay = newDisplay()
        try {
            // A null config fails here with an exception, and the outer finally still closes the
            // display.
            val eglConfig = newConfig(display, true)!!
            val context: EGLContext = newContext(display, eglConfig, 3, null)
            try {
                val surface: EGLSurface = newSurface(display, eglConfig)
                try {
                    makeCurrent(display, surface, context)
                    thread.createInterpreter()
                    // incrementAndGet is atomic and the count only grows, so exactly one thread
                    // sees it equal poolSize; with poolSize 2, the second thread to get here posts
                    // the callback.
                    if(usableInterpreters.incrementAndGet() == poolSize) DispatchQueue.mainThreadQueue("TfLiteGPUInferenceEngine").async(onReadyCallback)
                    // Runs the task on a thread whose EGL objects are current and whose
                    // interpreters already exist.
                    r.run()
                } finally {
                    closeSurface(display, surface)
                    thread.removeInterpreter()
                }
            } finally {
                closeContext(display, context)
            }
        } finally {
            closeDisplay(display)
        }
    }

    private fun createInterpreterRunnable(r: Runnable): (InterpreterThread) -> Unit = { thread ->
        try {
            // Same flow as the OpenGL variant, but with no EGL setup, so the interpreters are
            // created on a bare thread.
            thread.createInterpreter()
            if(usableInterpreters.incrementAndGet() == poolSize) DispatchQueue.mainThreadQueue("TfLiteInferenceEngine").async(onReadyCallback)
            r.run()
        } finally {
            thread.removeInterpreter()
        }
    }

    override fun newThread(r: Runnable?): Thread {

        if (r == null) {
            throw IllegalStateException("Runnable is required!".toString())
        }

        val threadNumber = this.threadNumber.getAndIncrement()
        // Rejects threads once the counter passes poolSize; with poolSize 1, a counter value of 2
        // throws.
        if (threadNumber > poolSize) throw IllegalStateException("Too many threads requested".toString())
        val t = InterpreterThread(
            model = this.model,
            accelerator = this.accelerator,
            config = this.config,
            name = "${model.name}-thread-${threadNumber}",
            runnable = if(withOpenGL) createOpenGLInterpreterRunnable(r) else createInterpreterRunnable(r)
        )
        // Threads are made non-daemon and set to priority 10, the highest Java thread priority.
        if (t.isDaemon) {
            t.isDaemon = false
        }
        if (t.priority != 10) {
            t.priority = 10
        }
        return t
    }

    private val usableInterpreters = AtomicInteger(0)
}
