/*
 * Subscribes a new AlsoObservable to this source and returns it, so downstream observers attach
 * after the side effect.
 */
@file:JvmName("AlsoObservableKt")

package com.rennorel.engine.pipeline

internal fun <T, CONTEXT> Observable<T, CONTEXT>.also(
    project: (CONTEXT, T) -> Unit
): Observable<T, CONTEXT> {
    val map = AlsoObservable<T, CONTEXT>(project)
    this.subscribe(map)
    return map
}
