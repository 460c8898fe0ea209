package com.rennorel.engine.concurrent.property

import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.reflect.KProperty

/**
 * A special kind of thread safe property that is synchronized via a common lock.
 */
open class SyncThreadSafeProperty<S, T>(initialValue: T, private val lock: ReentrantLock) : ThreadSafeProperty<S, T>(initialValue) {
    /**
     * Writes take the given lock, so properties sharing one lock write one at a time; reads use
     * the parent's getter without the lock.
     */
    override fun setValue(thisRef: S, property: KProperty<*>, value: T): Unit = lock.withLock { super.setValue(thisRef, property, value) }
}
