/*
 * Wraps the JDK atomic classes behind value properties; each method is one atomic call, so a read
 * of value followed by a write is not atomic as a whole. AtomicDouble has no JDK counterpart: it
 * keeps its bits in an AtomicLong and builds addition from a compare-and-set loop.
 */
package com.rennorel.engine.concurrent.atomics

/**
 * Atomic values with a read-write [value] property, backed by java.util.concurrent.atomic.
 */
class AtomicInt(initialValue: Int) {
    private val atomic = java.util.concurrent.atomic.AtomicInteger(initialValue)

    var value: Int
        get() = atomic.get()
        set(value) = atomic.set(value)

    /**
     * Returns the value after the change; a negative delta subtracts.
     */
    fun addAndGet(delta: Int): Int = atomic.addAndGet(delta)

    fun compareAndSet(expected: Int, newValue: Int): Boolean = atomic.compareAndSet(expected, newValue)

    /**
     * Returns the new value, not the old one.
     */
    fun increment(): Int = atomic.incrementAndGet()

    fun decrement(): Int = atomic.decrementAndGet()

    override fun toString(): String = atomic.toString()
}

/**
 * The same operations over Long; overflow wraps, e.g. Long.MAX_VALUE plus 1 gives Long.MIN_VALUE.
 */
class AtomicLong(initialValue: Long) {
    private val atomic = java.util.concurrent.atomic.AtomicLong(initialValue)

    var value: Long
        get() = atomic.get()
        set(value) = atomic.set(value)

    fun addAndGet(delta: Long): Long = atomic.addAndGet(delta)

    fun compareAndSet(expected: Long, newValue: Long): Boolean = atomic.compareAndSet(expected, newValue)

    fun increment(): Long = atomic.incrementAndGet()

    fun decrement(): Long = atomic.decrementAndGet()

    override fun toString(): String = atomic.toString()
}

/**
 * Has no increment; the flag changes only through value or compareAndSet.
 */
class AtomicBoolean(initialValue: Boolean) {
    private val atomic = java.util.concurrent.atomic.AtomicBoolean(initialValue)

    var value: Boolean
        get() = atomic.get()
        set(value) = atomic.set(value)

    fun compareAndSet(expected: Boolean, newValue: Boolean): Boolean = atomic.compareAndSet(expected, newValue)

    override fun toString(): String = atomic.toString()
}

/**
 * Stores the raw bits of the double, so [compareAndSet] compares bit patterns (NaN equals NaN,
 * 0.0 differs from -0.0).
 */
class AtomicDouble(initialValue: Double) {
    /**
     * The raw bits are kept as stored, so value reads back exactly what was set, -0.0 and NaN
     * included.
     */
    private val bits = java.util.concurrent.atomic.AtomicLong(initialValue.toRawBits())

    var value: Double
        get() = Double.fromBits(bits.get())
        set(value) = bits.set(value.toRawBits())

    fun compareAndSet(expected: Double, newValue: Double): Boolean =
        bits.compareAndSet(expected.toRawBits(), newValue.toRawBits())

    operator fun plusAssign(delta: Double) {
        // Retries until no other thread changed the bits between the read and the swap; two
        // threads adding 1.0 to 0.0 at once end at 2.0.
        while (true) {
            val current = bits.get()
            if (bits.compareAndSet(current, (Double.fromBits(current) + delta).toRawBits())) return
        }
    }

    /**
     * Prints the double, not its stored bits.
     */
    override fun toString(): String = value.toString()
}

class AtomicReference<T>(initialValue: T) {
    private val atomic = java.util.concurrent.atomic.AtomicReference(initialValue)

    var value: T
        get() = atomic.get()
        set(value) = atomic.set(value)

    /** Compares by identity, as java.util.concurrent.atomic.AtomicReference does. */
    fun compareAndSet(expected: T, newValue: T): Boolean = atomic.compareAndSet(expected, newValue)

    override fun toString(): String = atomic.toString()
}
