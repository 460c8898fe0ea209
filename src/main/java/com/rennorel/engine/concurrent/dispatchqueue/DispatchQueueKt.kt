@file:JvmName("DispatchQueueKt")

package com.rennorel.engine.concurrent.dispatchqueue

/**
 * Set while a wrapped operation runs, null otherwise; activeQueue reads it.
 */
internal var currentQueue : DispatchQueue? = null
