/*
 * Applies project to each incoming value and hands the result to every subscribed observer. It
 * then runs finallyFn on that result, even if an observer throws. Errors and completion pass
 * straight through.
 */
package com.rennorel.engine.pipeline

/** Map operator that forwards transformed values to downstream observers. */
class MapObservable<T, R, CONTEXT>(
    private val project: CONTEXT.(T) -> R,
    private val finallyFn: CONTEXT.(R) -> Unit,
) : BroadcastObservable<R, CONTEXT>(), Observer<T, CONTEXT> {
    override fun next(data: T, context: CONTEXT) {
        val result: R = project(context, data)
        try {
            observers.forEach { it.next(result, context) }
        } finally {
            finallyFn(context, result)
        }
    }

    override fun error(t: Throwable) = observers.forEach { it.error(t) }
    override fun complete() = observers.forEach { it.complete() }
}
