/*
 * base contract for events: a uid taken from a shared counter, plus a monotonic timestamp that can
 * be turned into wall-clock millis.
 */
package com.rennorel.engine.event

import com.rennorel.engine.concurrent.atomics.AtomicLong
import com.rennorel.engine.time.currentTimeMillis
import com.rennorel.engine.time.millis
import com.rennorel.engine.time.monotonicTimeFraction
import com.rennorel.engine.time.monotonicTimeNanos

interface Event {
  val uid: Long
  val timestamp: Double

  /**
   * estimates wall-clock time by subtracting the event's age (current monotonic time minus
   * timestamp) from the current millis.
   */
  fun unixTime(): Long = currentTimeMillis() - monotonicTimeFraction().minus(timestamp).millis

  companion object {
    private val counter = AtomicLong(monotonicTimeNanos())
    fun uid() = counter.addAndGet(1)
  }
}
