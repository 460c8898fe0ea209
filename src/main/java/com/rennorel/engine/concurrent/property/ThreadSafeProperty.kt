package com.rennorel.engine.concurrent.property

import com.rennorel.engine.concurrent.atomics.AtomicReference
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A simple read & write property implementation that is guarded against race conditions.
 */
open class ThreadSafeProperty<S, T>(initialValue: T) : ReadWriteProperty<S, T> {
    /**
     * Holds whatever initialValue is, including null when T is nullable.
     */
    private val atomicReference = AtomicReference(initialValue)

    override fun getValue(thisRef: S, property: KProperty<*>): T = atomicReference.value

    override fun setValue(thisRef: S, property: KProperty<*>, value: T) {
        // Replaces the value; it is not merged with the previous one.
        atomicReference.value = value
    }
}
