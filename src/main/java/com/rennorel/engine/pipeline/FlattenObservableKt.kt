/*
 * Subscribes a new FlattenObservable to this source and returns it.
 */
package com.rennorel.engine.pipeline

fun <T, X: Iterable<T>, CONTEXT> Observable<X, CONTEXT>.flatten(): Observable<T, CONTEXT> {
    return FlattenObservable<T, X, CONTEXT>().also { subscribe(it) }
}
