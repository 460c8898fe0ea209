/*
 * Sends Statistics snapshots to registered callbacks, each of which can be filtered by a
 * statistics id. Subscribing and publishing do nothing unless isInternalMode is true. The snapshot
 * is built on the calling thread and delivered directly if that is the main thread; otherwise
 * delivery is queued on a main-thread dispatch queue, so callbacks always run on the main thread.
 */
package com.rennorel.engine.pipeline

import com.rennorel.engine.base.isInternalMode
import com.rennorel.engine.concurrent.onMainThread
import com.rennorel.engine.concurrent.dispatchqueue.DispatchQueue
import com.rennorel.engine.concurrent.dispatchqueue.MainThreadDispatchQueue
import java.util.concurrent.CopyOnWriteArrayList

object StatisticsService {
    private const val name = "StatisticsService"
    /**
     * A copy-on-write list lets dispatch iterate over a snapshot while callbacks subscribe or
     * unsubscribe.
     */
    private val subscribers: MutableList<StatisticsSubscriberKey> = CopyOnWriteArrayList<StatisticsSubscriberKey>()
    private val statisticsMainQueue: MainThreadDispatchQueue = DispatchQueue.mainThreadQueue(name)

    fun subscribeTo(subscriber: (StatisticsResult) -> Unit) {
        subscribeTo(null, subscriber)
    }

    fun subscribeTo(statsId: String? = null, subscriber: (StatisticsResult) -> Unit) {
        if (isInternalMode) {
            subscribers.add(StatisticsSubscriberKey(statsId, subscriber))
        }
    }

    fun unsubscribeFrom(subscriber: (StatisticsResult) -> Unit) {
        unsubscribeFrom(null, subscriber)
    }

    fun unsubscribeFrom(statsId: String?, subscriber: (StatisticsResult) -> Unit) {
        // Matching uses data class equality on both id and function, so the same function object
        // must be passed, and only the first match is removed.
        val index = subscribers.indexOf(StatisticsSubscriberKey(statsId, subscriber))
        if (index >= 0) subscribers.removeAt(index)
    }

    fun clearAllSubscribers() {
        subscribers.clear()
    }

    fun publishStats(statsId: String, stats: Statistics) {
        if (isInternalMode) {
            if (!onMainThread()) {
                statisticsMainQueue.async(Pair(statsId, StatisticsResult(stats))) { (id, s) ->
                    sendStatistics(id, s)
                }
            } else {
                sendStatistics(statsId, StatisticsResult(stats))
            }
        }
    }

    private fun sendStatistics(statsId: String, stats: StatisticsResult) {
        subscribers.filter { it.key == null || it.key == statsId }
            .forEach { it.subscriber(stats) }
    }
}
