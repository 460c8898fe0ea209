package com.rennorel.engine.components

// No-op completion callback.
internal object ComponentRuntimeReconfigure5 : () -> Unit {
    /**
     * Singleton object; each reference is the same instance and holds no state.
     */
    override fun invoke() {}
}
