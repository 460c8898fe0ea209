/*
 * Backs a read-only property with one SharedLinkedList seeded once from the initial collection.
 */
package com.rennorel.engine.concurrent.property

import com.rennorel.engine.concurrent.collections.SharedLinkedList
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class ThreadSafeMutableListProperty<S, R>(initialValue: Collection<R> = listOf()) : ReadOnlyProperty<S, MutableList<R>> {
    private val list = SharedLinkedList<R>().apply { addAll(initialValue) }

    /**
     * Each read returns this same list, so mutations are shared.
     */
    override fun getValue(thisRef: S, property: KProperty<*>): MutableList<R> = list
}
