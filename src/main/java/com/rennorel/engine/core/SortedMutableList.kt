/*
 * A mutable list kept in sorted order that can copy itself.
 */
package com.rennorel.engine.core

interface SortedMutableList<T>: MutableList<T> {
    override fun removeAt(index: Int): T
    fun copy(): SortedMutableList<T>
}
