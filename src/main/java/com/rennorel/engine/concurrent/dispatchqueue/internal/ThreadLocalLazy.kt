package com.rennorel.engine.concurrent.dispatchqueue.internal

/**
 * We need to alloc some stuff lazily, but on demand per thread
 */
internal class ThreadLocalLazy<T>(val provider: () -> T) : Lazy<T> {

    private val threadLocal = object : ThreadLocal<Lazy<T>>() {
        // Each thread gets its own Lazy, so NONE needs no locking; provider runs once per thread.
        override fun initialValue(): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, provider)
    }

    override val value: T
        get() = threadLocal.get()!!.value

    override fun isInitialized() = threadLocal.get()!!.isInitialized()
}
