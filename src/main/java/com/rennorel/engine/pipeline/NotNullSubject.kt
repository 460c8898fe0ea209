package com.rennorel.engine.pipeline

/**
 * An observable that is capable of receiving values and broadcasting the non-null ones to its
 * downstream subscribers.
 */
class NotNullSubject<T, CONTEXT> : BroadcastObservable<T, CONTEXT>(),
  Observer<T, CONTEXT> {

  /**
   * Null values are dropped without notice. error and complete are always forwarded.
   */
  override fun next(data: T, context: CONTEXT) {
    if (data == null) return
    observers.forEach { it.next(data, context) }
  }

  override fun error(t: Throwable) {
    observers.forEach { it.error(t) }
  }

  override fun complete() {
    observers.forEach { it.complete() }
  }
}
