/*
 * Drops the first n values and forwards every later one, passing errors and completion through
 * unchanged.
 */
package com.rennorel.engine.pipeline

import com.rennorel.engine.concurrent.atomics.AtomicInt

class SkipObservable<T, CONTEXT>(private val n: Int) : BroadcastObservable<T, CONTEXT>(), Observer<T, CONTEXT> {

  /**
   * Starts at -1 so the first value counts as 0; with n = 2, values 0 and 1 are dropped.
   */
  private val count = AtomicInt(-1)

  override fun next(data: T, context: CONTEXT) {
    if (count.addAndGet(1) >= n) observers.forEach { it.next(data, context) }
  }

  override fun error(t: Throwable) = observers.forEach { it.error(t) }

  override fun complete() = observers.forEach { it.complete() }
}
