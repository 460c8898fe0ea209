package com.rennorel.engine.components

// No-op completion callback.
internal object ComponentRuntimeStop4 : () -> Unit {
    /**
     * Singleton, so all references share it; invoking it changes nothing.
     */
    override fun invoke() {}
}
