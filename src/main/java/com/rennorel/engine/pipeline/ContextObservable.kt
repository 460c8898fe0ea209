/*
 * Forwards each item from an upstream source to its own observers after rewriting the item's
 * context with updateContext, while errors and completion pass through unchanged.
 */
package com.rennorel.engine.pipeline

class ContextObservable<T, CONTEXT, NEW_CONTEXT>(private val updateContext: CONTEXT.(T) -> NEW_CONTEXT) :
  BroadcastObservable<T, NEW_CONTEXT>(), Observer<T, CONTEXT> {
  override fun next(data: T, context: CONTEXT) {
    val newContext = updateContext(context, data)
    observers.forEach { it.next(data, newContext) }
  }

  override fun error(t: Throwable) {
    observers.forEach { it.error(t) }
  }

  override fun complete() {
    observers.forEach { it.complete() }
  }
}
