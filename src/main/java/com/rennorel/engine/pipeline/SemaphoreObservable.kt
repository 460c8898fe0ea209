/*
 * Forwards a value only when a semaphore permit is free and releases the permit after delivery;
 * values arriving while all permits are held are dropped, not queued.
 */
package com.rennorel.engine.pipeline

import java.util.concurrent.Semaphore

class SemaphoreObservable<T, CONTEXT>(
  private val semaphore: Semaphore,
  internal val maxConcurrent: Int
) : AbstractBroadcastObserver<T, CONTEXT>() {

  override fun next(data: T, context: CONTEXT) {
    if (semaphore.tryAcquire()) {
      try {
        super.next(data, context)
      } finally {
        semaphore.release()
      }
    }
    else logger.verbose { "Skip $data due to maxConcurrency $maxConcurrent" }
  }
}
