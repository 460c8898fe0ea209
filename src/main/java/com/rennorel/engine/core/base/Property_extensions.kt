/*
 * Turn property references into lambdas that reread the property on every call, optionally one
 * nested level.
 */
package com.rennorel.engine.core.base

import kotlin.reflect.KProperty0
import kotlin.reflect.KProperty1

fun <T> KProperty0<T>.`accessor`(): (() -> T) {
    return { this.get() }
}

fun <R,T> KProperty0<R>.`accessor`(property: KProperty1<R,T>): (() -> T) {
    return { property.get(this.get()) }
}
