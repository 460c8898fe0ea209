package com.rennorel.engine.pipeline

import com.rennorel.engine.concurrent.atomics.AtomicLong
import com.rennorel.engine.time.monotonicTime

/**
 * Class responsible for tracking the time between a data-frames being emitted between the period.
 * Basically fires within the first instance of the next data-frame.
 */
class PeriodFirstThrottler<T>(
  private val period: Long
) : (T) -> Boolean {

  private val lastEmit: AtomicLong = AtomicLong(0L)

  /**
   * An item passes when at least period has elapsed since the last accepted item, measured in
   * monotonicTime units. Because lastEmit starts at 0, the first call passes once monotonicTime
   * reaches period. Only the caller that wins compareAndSet passes.
   */
  override operator fun invoke(item: T): Boolean {
    val last = lastEmit.value
    val now = monotonicTime()
    if ((now - last) >= period &&
      lastEmit.compareAndSet(last, now)
    ) {
      return true
    }
    return false
  }
}
