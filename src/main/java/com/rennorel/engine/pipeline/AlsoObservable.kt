/*
 * Stage that calls block with each item's context and data, then forwards the same item to every
 * observer; errors and completion pass straight through.
 */
package com.rennorel.engine.pipeline

internal class AlsoObservable<T, CONTEXT>(
    private val block: (context: CONTEXT, data: T) -> Unit
) :
    BroadcastObservable<T, CONTEXT>(),
    Observer<T, CONTEXT> {
    override fun next(data: T, context: CONTEXT) {
        // If block throws, observers do not receive this item.
        block(context, data)
        for (observer in observers) observer.next(data = data, context = context)
    }

    override fun error(t: Throwable) {
        for (observer in observers) observer.error(t)
    }

    override fun complete() {
        for (observer in observers) observer.complete()
    }
}
