package com.rennorel.engine.components

// No-op completion callback.
internal object ComponentRuntimeStart2 : () -> Unit {
    /**
     * One shared instance; calling it returns at once with no effect.
     */
    override fun invoke() {}
}
