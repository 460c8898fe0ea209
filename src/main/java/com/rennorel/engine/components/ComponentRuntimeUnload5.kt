package com.rennorel.engine.components

// No-op completion callback.
internal object ComponentRuntimeUnload5 : () -> Unit {
    /**
     * One shared instance that does nothing when invoked and holds no state.
     */
    override fun invoke() {}
}
