@file:JvmName("ThreadSafePropertyKt")

package com.rennorel.engine.concurrent.property

import java.util.concurrent.locks.ReentrantLock
import kotlin.properties.ReadOnlyProperty
import kotlin.properties.ReadWriteProperty

/**
 * Purpose of this file is to separate all property delegate providers in one place.
 */

fun <T> threadSafe(initialValue: T): ReadWriteProperty<Any?, T> = ThreadSafeProperty(initialValue)

/**
 * Creates a thread safe mutable linked list from the given collection.
 */
fun <T : List<R>, R> threadSafe(initialValue: T): ReadOnlyProperty<Any?, MutableList<R>> =
    ThreadSafeMutableListProperty(initialValue)

/**
 * The initializer runs on a read that finds no value; after a write it is not called.
 */
fun <T : Any> lazyThreadSafe(initializer: () -> T): ReadWriteProperty<Any?, T> = LazyThreadSafeProperty(initializer)

/**
 * Reading before the first write throws IllegalStateException, because no initial value exists.
 */
fun <T : Any> lateInitThreadSafe(): ReadWriteProperty<Any?, T> = LateInitThreadSafeProperty()

/**
 * Creates a thread safe property that is synchronized via a common lock. If no lock is specified, a new one will be created and assigned to the property.
 */
fun <T> syncThreadSafe(initialValue: T, lock: ReentrantLock = ReentrantLock()): ReadWriteProperty<Any?, T> = SyncThreadSafeProperty(initialValue, lock)
