package com.rennorel.engine.concurrent.dispatchqueue

/**
 * A queue which schedules operations on a single thread.
 */
interface SingleThreadDispatchQueue : SerialDispatchQueue
