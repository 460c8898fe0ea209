package com.rennorel.engine.components

// No-op completion callback.
internal object ComponentRuntimeStart4 : () -> Unit {
    /**
     * Singleton, shared by all users; invoking it has no side effect.
     */
    override fun invoke() {}
}
