/*
 * Subscribes a new ContextObservable to this source and returns it, so downstream stages get the
 * rewritten context.
 */
@file:JvmName("ContextObservableKt")

package com.rennorel.engine.pipeline

fun <T, CONTEXT, NEW_CONTEXT> Observable<T, CONTEXT>.context(updateContext: CONTEXT.(T) -> NEW_CONTEXT): Observable<T, NEW_CONTEXT> =
  ContextObservable<T, CONTEXT, NEW_CONTEXT>(
    updateContext
  ).also { subscribe(it) }
