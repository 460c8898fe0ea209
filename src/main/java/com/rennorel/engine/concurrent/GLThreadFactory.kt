/*
 * Gives subclasses an EGL toolkit for setting up an offscreen OpenGL ES context on a thread. The
 * helpers chain together: newDisplay yields the display that newConfig needs, and both feed
 * newContext and newSurface, whose results makeCurrent binds to the calling thread. The close
 * helpers undo each step. Every helper shares one EGL10 handle; when it fails it reads the pending
 * error through checkGLError, logs it and throws RuntimeException, and when it succeeds it logs at
 * debug level.
 */
package com.rennorel.engine.concurrent

import android.opengl.EGL14
import android.opengl.GLUtils
import android.os.Build

import com.rennorel.engine.logging.Logger

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

import javax.microedition.khronos.egl.EGL10
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.egl.EGLContext
import javax.microedition.khronos.egl.EGLDisplay
import javax.microedition.khronos.egl.EGLSurface

abstract class GLThreadFactory : ThreadFactory {

    /**
     * Obtained once per factory, and every helper issues its EGL calls through this single handle.
     */
    private val egl = EGLContext.getEGL() as EGL10

    /**
     * Starts at zero and is atomic, so subclasses can increment it from concurrent newThread calls
     * without losing counts.
     */
    protected val threadNumber = AtomicInteger(0)

    /**
     * eglGetError returns and clears the calling thread's last EGL error, so this must run right
     * after the failing call. An error is logged as a warning by name; otherwise the optional
     * message is logged at verbose level.
     */
    private fun checkGLError(message: String? = null) {
        val error = egl.eglGetError()
        if (error != EGL10.EGL_SUCCESS) {
            logger.warn(GLUtils.getEGLErrorString(error))
        } else if (message != null) {
            logger.verbose { message }
        }
    }

    protected fun newDisplay(): EGLDisplay {
        val dpy = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY)
        if (dpy == EGL10.EGL_NO_DISPLAY) {
            checkGLError()
            throw RuntimeException("Unable to get EGL14 display")
        }
        // eglInitialize overwrites both slots with the major and minor version, so for EGL 1.4 the
        // debug line ends in "(EGL14)".
        val version = intArrayOf(0, 1)
        if (!egl.eglInitialize(dpy, version)) {
            // The finally block terminates the display before the exception leaves, so a failed
            // initialization does not leave it open.
            try {
                checkGLError()
                throw RuntimeException("Unable to initialize EGL14 display")
            } finally {
                closeDisplay(dpy)
            }
        } else
            logger.debug { "${dpy.displayString} created (EGL${version[0]}${version[1]})" }
        return dpy
    }

    private val EGLDisplay.displayString: String
        get() = "Display($this)"

    protected fun closeDisplay(dpy: EGLDisplay) {
        if (!egl.eglTerminate(dpy)) {
            checkGLError()
            throw RuntimeException("Unable to terminate EGL14 ${dpy.displayString}")
        } else logger.debug { "${dpy.displayString} destroyed" }
    }

    /**
     * Asks for one config with 8 bits per RGBA channel that is renderable by OpenGL ES 2 or 3,
     * with the attribute chosen from pixelBuffer set to 1. Returns null when nothing matched,
     * since configs[0] is then never filled.
     */
    protected fun newConfig(dpy: EGLDisplay, pixelBuffer: Boolean): EGLConfig? {
        val recordable = if (pixelBuffer) EGL14.EGL_SURFACE_TYPE else RECORDABLE_ANDROID
        val configs = arrayOfNulls<EGLConfig>(1)
        val numConfigs = IntArray(1)
        val attribList = intArrayOf(
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT or EGL_OPENGL_ES3_BIT_KHR,
                recordable, 1,
                EGL14.EGL_NONE)
        if (!egl.eglChooseConfig(dpy, attribList, configs, 1, numConfigs) && numConfigs[0] == 1) {
            checkGLError()
            throw RuntimeException("Unable to from EGL14 config")
        }
        val config = configs[0]
        logger.debug { "${config?.configString} created" }
        return config
    }

    private val EGLConfig.configString: String
        get() = "Config($this)"

    /**
     * The version goes into the client-version attribute, for example 2 for an OpenGL ES 2
     * context. A null sharedContext becomes EGL_NO_CONTEXT, so the new context shares no objects;
     * otherwise it shares objects such as textures with the given context.
     */
    protected fun newContext(dpy: EGLDisplay, config: EGLConfig, version: Int, sharedContext: EGLContext?): EGLContext {
        val context = egl.eglCreateContext(dpy, config, sharedContext ?: EGL10.EGL_NO_CONTEXT, intArrayOf(
                EGL_CONTEXT_CLIENT_VERSION, version,
                EGL14.EGL_NONE))
        if (context == EGL10.EGL_NO_CONTEXT) {
            checkGLError()
            throw RuntimeException("Unable to from EGL14 context")
        } else logger.debug { "${context.contextString} created" }
        return context
    }

    private val EGLContext.contextString: String
        get() = "Context($this)"

    /**
     * After destroying the context, API 17 and newer also release the calling thread's EGL state,
     * and a failed release is only logged. On older versions neither the release nor the debug
     * line happens.
     */
    protected fun closeContext(dpy: EGLDisplay, context: EGLContext) {
        if (!egl.eglDestroyContext(dpy, context)) {
            checkGLError()
            throw RuntimeException("Unable to terminate EGL14 ${context.contextString}")
        } else {
            if (Build.VERSION.SDK_INT >= 17) {
                EGL14.eglReleaseThread().also { released ->
                    if (!released) checkGLError()
                }
                logger.debug { "${context.contextString} destroyed" }
            }
        }
    }

    private val EGLSurface.surfaceString: String
        get() = "Surface($this)"

    /**
     * The attribute list is empty, so EGL defaults decide the size of this offscreen pbuffer.
     */
    protected fun newSurface(dpy: EGLDisplay, config: EGLConfig): EGLSurface {
        val attribs = intArrayOf(
                EGL14.EGL_NONE
        )
        val surface = egl.eglCreatePbufferSurface(dpy, config, attribs)
        if (surface == EGL10.EGL_NO_SURFACE) {
            checkGLError()
            throw RuntimeException("Unable to from EGL14 context")
        } else logger.debug { "${surface.surfaceString} created" }
        return surface
    }

    protected fun closeSurface(dpy: EGLDisplay, surface: EGLSurface) {
        if (!egl.eglDestroySurface(dpy, surface)) {
            checkGLError()
            throw RuntimeException("Unable to terminate EGL14 ${surface.surfaceString}")
        } else logger.debug { "${surface.surfaceString} destroyed" }
    }

    /**
     * Uses the same surface for drawing and reading, so later GL calls on this thread go to it.
     */
    protected fun makeCurrent(dpy: EGLDisplay, surface: EGLSurface, context: EGLContext) {
        if (!egl.eglMakeCurrent(dpy, surface, surface, context)) {
            checkGLError()
            throw RuntimeException("Unable to make ${context.contextString} current")
        } else logger.debug { "${context.contextString} set as current" }
    }

    /**
     * One logger serves every factory, and the EGL constants are kept as plain integers for the
     * attribute lists.
     */
    companion object {

        private val logger = Logger("GLThreadFactory")

        private const val EGL_OPENGL_ES3_BIT_KHR = 0x0040

        private const val EGL_CONTEXT_CLIENT_VERSION = 0x3098

        private const val EGL_READ = 0x305A

        private const val EGL_DRAW = 0x3059

        private const val EGL_OPENGL_ES2_BIT = 0x0004

        private const val RECORDABLE_ANDROID = 0x3142
    }
}
