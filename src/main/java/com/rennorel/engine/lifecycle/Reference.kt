package com.rennorel.engine.lifecycle

// Retain/release contract; the default implementations do nothing.
interface Reference {
    /**
     * Overriding retain alone is not enough, because tryRetain still returns false unless it is
     * overridden too.
     */
    fun retain() {}

    fun release() {}

    // Default implementation never retains.
    fun tryRetain() = false
}
