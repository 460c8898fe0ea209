/*
 * In-place array helpers: one drops the first item and appends a new last item, the other tests
 * for null slots.
 */
package com.rennorel.engine.analytics.pose.actionStateMachine.extensions

fun <T> Array<T>.shiftLeft(newLastItem: T) {
    for (i in 0 until this.size - 1) {
        this[i] = this[i + 1]
    }
    this[this.size - 1] = newLastItem
}

fun <T> Array<T>.containsNull(): Boolean {
    return this.any { it == null }
}
