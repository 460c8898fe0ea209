package com.rennorel.engine.concurrent.dispatchqueue

/**
 * An interface which declares a main thread that runs on the platform main thread.
 */
interface MainThreadDispatchQueue : SingleThreadDispatchQueue
