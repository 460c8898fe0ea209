package com.rennorel.engine.pipeline

import com.rennorel.engine.concurrent.atomics.AtomicLong
import com.rennorel.engine.time.monotonicTime

/**
 * Class responsible for tracking periods. Renews on each succeeding period.
 * @param amount Number of items let through per period.
 * @param period Length of a period.
 */
class PeriodThrottler<T>(
  private val amount: Long,
  private val period: Long
) : (T) -> Boolean {

  private val periodBegin: AtomicLong = AtomicLong(0L)
  private val periodCounter: AtomicLong = AtomicLong(0L)

  /**
   * This is a fixed window. The first call at or after period starts a new window and resets the
   * counter. Within a window, at most amount calls return true; with amount 3, the fourth call
   * returns false.
   */
  override operator fun invoke(item: T): Boolean {
    val begin = periodBegin.value
    val now = monotonicTime()
    if ((now - begin) >= period &&
      periodBegin.compareAndSet(begin, now)
    ) {
      periodCounter.value = 0
    }
    return periodCounter.addAndGet(1) <= amount
  }
}
