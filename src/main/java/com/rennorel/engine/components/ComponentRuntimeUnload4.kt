package com.rennorel.engine.components

// No-op completion callback.
internal object ComponentRuntimeUnload4 : () -> Unit {
    /**
     * Singleton, so all references are the same; the call changes nothing.
     */
    override fun invoke() {}
}
