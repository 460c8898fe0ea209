package com.rennorel.engine.concurrent.property

import com.rennorel.engine.concurrent.atomics.AtomicReference
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A special kind of thread safe property that throws an [IllegalStateException] when being read without having being written to before.
 */
open class LateInitThreadSafeProperty<S, T : Any> : ReadWriteProperty<S, T> {
    /**
     * Null marks "never written"; T : Any keeps a written value from ever being null, so reads
     * after any write do not throw.
     */
    private val atomicReference = AtomicReference<T?>(null)

    /**
     * Throws IllegalStateException if read before the first write.
     */
    override fun getValue(thisRef: S, property: KProperty<*>): T = atomicReference.value ?: error("value is not initialized")

    override fun setValue(thisRef: S, property: KProperty<*>, value: T) {
        atomicReference.value = value
    }
}
