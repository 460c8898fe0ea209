package com.rennorel.engine.pipeline

import com.rennorel.engine.concurrent.atomics.AtomicDouble
import com.rennorel.engine.concurrent.atomics.AtomicLong
import kotlin.math.abs

/**
 * Filters event emissions taking into account their timestamps and letting through `amount` of them in `period`
 */
class EventPeriodThrottler<T>(
    private val amount: Long,
    private val period: Double,
    private val toTime: T.() -> Double
) : (T) -> Boolean {
    /**
     * The first window starts at time 0.0, so early timestamps within one window of zero share it.
     */
    private val periodBegin = AtomicDouble(0.0)
    private val periodCounter = AtomicLong(0L)

    override fun invoke(event: T): Boolean {
        val begin = periodBegin.value
        val time = toTime(event)
        // a new period starts once the timestamp moved far enough from the current period begin
        if (abs(time - begin) >= period / 1000.0 && periodBegin.compareAndSet(begin, time)) {
            // Only the caller that moved the window start resets the counter.
            periodCounter.value = 0L
        }
        // Rejected events are counted too. Example: amount 2, inPeriod 1000 gives a 1.0 window;
        // events at 5.0, 5.2 and 5.4 give pass, pass, drop.
        return periodCounter.addAndGet(1) <= amount
    }
}
