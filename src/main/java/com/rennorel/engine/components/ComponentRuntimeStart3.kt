package com.rennorel.engine.components

// No-op completion callback.
internal object ComponentRuntimeStart3 : () -> Unit {
    /**
     * Singleton object; the call does nothing and keeps no state.
     */
    override fun invoke() {}
}
