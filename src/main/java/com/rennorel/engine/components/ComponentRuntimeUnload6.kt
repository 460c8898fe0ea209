package com.rennorel.engine.components

// No-op completion callback.
internal object ComponentRuntimeUnload6 : () -> Unit {
    /**
     * Singleton object; calling it returns at once with no effect.
     */
    override fun invoke() {}
}
