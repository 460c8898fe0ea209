package com.rennorel.engine.pipeline

import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.concurrent.atomics.AtomicReference
import kotlin.reflect.KClass

/**
 * Source that stores the first dispatched value in [requireState] and rejects every value.
 * The stored value is cleared on [stop].
 */
class OnceTypedDispatcherSource<T : Any>(
  type: KClass<T>,
  bus: TypeDispatcher,
  val requireState: AtomicReference<T?> = AtomicReference(null)
) : TypedDispatcherSource<T>(
  type = type,
  bus = bus,
  publishFilterFn = {
    if (requireState.value == null) {
      // compareAndSet keeps the first value when dispatches race. The condition always returns
      // false, so no value ever passes downstream.
      requireState.compareAndSet(null, it)
    }
    false
  },
  finallyFn = null,
) {
  override fun stop() {
    super.stop()
    // Clearing the value lets the next start capture a fresh first value.
    requireState.value = null
  }
}
