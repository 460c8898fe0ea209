@file:JvmName("ConcurrencyKt")

package com.rennorel.engine.pipeline

import com.rennorel.engine.logging.Logger

/**
 * Logger tagged "SemaphoreObservable", shared with SemaphoreObservable.kt.
 */
internal val logger: Logger = Logger.invoke("SemaphoreObservable")
