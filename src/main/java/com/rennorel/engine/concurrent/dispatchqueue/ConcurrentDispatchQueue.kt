package com.rennorel.engine.concurrent.dispatchqueue

/**
 * Created through DispatchQueue.concurrentQueue; getQueue picks this only when maxConcurrency
 * exceeds 1.
 */
interface ConcurrentDispatchQueue : DispatchQueue {
    /**
     * The maximum concurrency of this queue.
     */
    val maxConcurrency : Int
}
