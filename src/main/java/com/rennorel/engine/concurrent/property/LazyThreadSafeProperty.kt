package com.rennorel.engine.concurrent.property

import com.rennorel.engine.concurrent.atomics.AtomicReference
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A special kind of thread safe property.
 * Its value will be lazy initialized until it's being written to.
 */
open class LazyThreadSafeProperty<S, T : Any>(private val initializer: () -> T) : ReadWriteProperty<S, T> {
    /**
     * Null means the initializer has not supplied a value and nothing has been written yet.
     */
    private val atomicReference = AtomicReference<T?>(null)

    override fun getValue(thisRef: S, property: KProperty<*>): T = run {
        // A write before the first read means the initializer is not called for that value.
        if (atomicReference.value == null) {
            atomicReference.value = initializer()
        }
        atomicReference.value!!
    }

    override fun setValue(thisRef: S, property: KProperty<*>, value: T) {
        atomicReference.value = value
    }
}
