package com.rennorel.engine.components

// No-op completion callback.
internal object ComponentRuntimeStop6 : () -> Unit {
    /**
     * One shared instance that holds no state and does nothing when called.
     */
    override fun invoke() {}
}
