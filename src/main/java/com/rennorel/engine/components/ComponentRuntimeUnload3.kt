package com.rennorel.engine.components

// No-op completion callback.
internal object ComponentRuntimeUnload3 : () -> Unit {
    /**
     * One shared instance; invoking it has no side effect and keeps no state.
     */
    override fun invoke() {}
}
