/*
 * Folds each incoming value into a running state under a lock and broadcasts every new state to
 * subscribers, while errors and completion pass straight through. Disposal hands the last state to
 * the cleanup callback and clears it, so later values are dropped.
 */
package com.rennorel.engine.pipeline

import com.rennorel.engine.concurrent.atomics.AtomicReference
import com.rennorel.engine.lifecycle.Disposable
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class ScanObservable<T, R : Any, CONTEXT>(
  seed: R,
  private val accumulator: CONTEXT.(Pair<R, T>) -> R,
  private val onDisposeFn: (R) -> Unit = {},
) : BroadcastObservable<R, CONTEXT>(), Observer<T, CONTEXT>, Disposable {

  internal val state = AtomicReference<R?>(seed)
  private val lock = ReentrantLock()

  override fun next(data: T, context: CONTEXT) {
    val newState = lock.withLock {
      // A disposed observable has no state and drops further values
      accumulator(context, (state.value ?: return) to data).apply {
        state.value = this
      }
    }
    // Observers are notified after the lock is released, so a slow subscriber does not hold up
    // other producers' accumulation.
    observers.forEach { it.next(newState, context) }
  }

  override fun error(t: Throwable) {
    observers.forEach { it.error(t) }
  }

  override fun complete() {
    observers.forEach { it.complete() }
  }

  override fun dispose() {
    lock.withLock {
      state.value?.run { onDisposeFn(this) }
      state.value = null
    }
  }
}
