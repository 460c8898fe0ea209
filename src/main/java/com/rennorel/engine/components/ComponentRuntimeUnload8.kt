package com.rennorel.engine.components

// No-op completion callback.
internal object ComponentRuntimeUnload8 : () -> Unit {
    /**
     * One shared instance; invoking it does nothing and stores nothing.
     */
    override fun invoke() {}
}
