package com.rennorel.engine.components

// No-op completion callback.
internal object ComponentRuntimeStop2 : () -> Unit {
    /**
     * Singleton object; invoking it does nothing and keeps no state.
     */
    override fun invoke() {}
}
