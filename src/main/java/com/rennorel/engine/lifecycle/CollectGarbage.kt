/*
 * Asks the JVM for a garbage collection run; the runtime may ignore or delay the request.
 */
package com.rennorel.engine.lifecycle

fun collectGarbage() {
    Runtime.getRuntime().gc()
}
