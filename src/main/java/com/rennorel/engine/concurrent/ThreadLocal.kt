package com.rennorel.engine.concurrent

/**
 * A simplified thread local which only requires an initialValue()
 */
public class ThreadLocal<T>(val initialValueProvider: () -> T) : java.lang.ThreadLocal<T>() {
    /**
     * Runs per thread on the first get() without a prior set(). The value getter throws if the
     * result is null.
     */
    override fun initialValue(): T {
        return initialValueProvider()
    }

    /**
     * The current thread's value, which must not be null.
     */
    public var value: T
        get() = get()!!
        set(value) = set(value)
}
