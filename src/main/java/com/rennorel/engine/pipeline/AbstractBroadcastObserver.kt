/*
 * Base for stages that both receive and rebroadcast. Each next, error and complete is forwarded
 * unchanged to every subscribed observer, and subclasses override the signals they alter.
 */
package com.rennorel.engine.pipeline

abstract class AbstractBroadcastObserver<T, CONTEXT> :
    BroadcastObservable<T, CONTEXT>(),
    Observer<T, CONTEXT> {
    override fun next(data: T, context: CONTEXT) {
        for (observer in observers) observer.next(data = data, context = context)
    }

    override fun error(t: Throwable) {
        for (observer in observers) observer.error(t)
    }

    override fun complete() {
        for (observer in observers) observer.complete()
    }
}
