/*
 * Subscribes a FilterObservable to this source and returns it for chaining.
 */
package com.rennorel.engine.pipeline

fun <T, CONTEXT> Observable<T, CONTEXT>.filter(
    predicate: CONTEXT.(T) -> Boolean
): Observable<T, CONTEXT> {
    return FilterObservable(predicate).also { subscribe(it) }
}
