package com.rennorel.engine.components

// No-op completion callback.
internal object ComponentRuntimeStop3 : () -> Unit {
    /**
     * One shared instance; the call returns at once with no effect.
     */
    override fun invoke() {}
}
