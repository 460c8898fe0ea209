/*
 * Keeps observers in a set, so subscribing the same observer twice has no effect, and the default
 * mutableSetOf keeps subscription order.
 */
package com.rennorel.engine.pipeline

open class BroadcastObservable<T, CONTEXT>(
    protected val observers: MutableSet<Observer<T, CONTEXT>> = mutableSetOf()
) : Observable<T, CONTEXT> {
    override fun subscribe(observer: Observer<T, CONTEXT>) {
        observers.add(observer)
    }

    /**
     * Lets subclasses pass the pipeline to each observer's initialize.
     */
    protected fun initializeObservers(pipeline: Pipeline) {
        for (observer in observers) {
            observer.initialize(pipeline = pipeline)
        }
    }

    override fun invokeOnObservers(block: (observer: Observer<T, CONTEXT>) -> Unit) {
        for (observer in observers) {
            block(observer)
        }
    }
}
