/*
 * Receives iterables and sends each element to every subscriber in iteration order, with that
 * item's context; errors and completion are forwarded unchanged.
 */
package com.rennorel.engine.pipeline

class FlattenObservable<T, X: Iterable<T>, CONTEXT>:
    BroadcastObservable<T, CONTEXT>(), Observer<X, CONTEXT>
{
    override fun next(data: X, context: CONTEXT) {
        for (item in data) {
            for (observer in observers) observer.next(item, context)
        }
    }

    override fun error(t: Throwable) {
        for (observer in observers) observer.error(t)
    }

    override fun complete() {
        for (observer in observers) observer.complete()
    }
}
