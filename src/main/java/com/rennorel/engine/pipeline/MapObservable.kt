package com.rennorel.engine.pipeline

/** Map operator that forwards transformed values to downstream observers. */
class MapObservable<T, R, CONTEXT>(
    private val project: (context: CONTEXT, data: T) -> R,
    private val finallyFn: (context: CONTEXT, data: R) -> Unit,
) : BroadcastObservable<R, CONTEXT>(), Observer<T, CONTEXT> {
    /**
     * finallyFn runs even if an observer throws, so the mapped value can still be released. It is
     * not called if project itself throws.
     */
    override fun next(data: T, context: CONTEXT) {
        val result: R = project(context, data)
        try {
            getObservers().forEach { it.next(result, context) }
        } finally {
            finallyFn(context, result)
        }
    }

    override fun error(t: Throwable) = getObservers().forEach { it.error(t) }
    override fun complete() = getObservers().forEach { it.complete() }
}
