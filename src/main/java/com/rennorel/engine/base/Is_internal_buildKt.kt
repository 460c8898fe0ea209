/*
 * Process-wide mutable flag, volatile so that a write on one thread is seen by other threads.
 */
package com.rennorel.engine.base

@Volatile
var isInternalMode = false
