@file:JvmName("ConcurrencyKt")

package com.rennorel.engine.pipeline

import com.rennorel.engine.logging.Logger

/**
 * Tag that labels every message this file's logger writes.
 */
private val logger: Logger = Logger.invoke("SemaphoreObservable")
