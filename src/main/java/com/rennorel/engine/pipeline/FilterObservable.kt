/*
 * Forwards an item downstream only when the predicate, called with the context as receiver,
 * returns true.
 */
package com.rennorel.engine.pipeline

class FilterObservable<T, CONTEXT>(private val predicate: CONTEXT.(T) -> Boolean) :
    AbstractBroadcastObserver<T, CONTEXT>() {

    override fun next(data: T, context: CONTEXT) {
        if (predicate(context, data))
            super.next(data, context)
    }
}
