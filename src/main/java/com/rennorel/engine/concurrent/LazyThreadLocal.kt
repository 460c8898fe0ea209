package com.rennorel.engine.concurrent

import com.rennorel.engine.concurrent.dispatchqueue.internal.ThreadLocalLazy

/**
 * Creates a thread local lazy property.
 */
public fun <T> lazyThreadLocal(provider: () -> T): Lazy<T> {
    // The provider is passed unchanged to ThreadLocalLazy.
    return ThreadLocalLazy(provider)
}
