package com.rennorel.engine.pipeline

/**
 * Extension function to create a `NotNullSubject` and subscribe to the current observer.
 *
 * This function creates a new `NotNullSubject` instance and subscribes it to the current observer.
 *
 * @return A new `Observable` instance that emits items only when the data is not null.
 */
@Suppress("UNCHECKED_CAST")
fun <T : Any, CONTEXT> Observable<out T?, CONTEXT>.notNull(): Observable<T, CONTEXT> {
  // The subject is subscribed upstream before it is returned, so anything that attaches to it sees
  // only non-null values.
  val subject = NotNullSubject<T?, CONTEXT>()
  (this as Observable<T?, CONTEXT>).subscribe(subject)
  return subject as Observable<T, CONTEXT>
}
