/*
 * Blocks the calling thread for the given number of milliseconds through Thread.sleep.
 */
package com.rennorel.engine.concurrent

public fun sleep(millis: Long) {
    Thread.sleep(millis)
}
