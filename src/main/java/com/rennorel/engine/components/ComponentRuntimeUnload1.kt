package com.rennorel.engine.components

// No-op completion callback.
internal object ComponentRuntimeUnload1 : () -> Unit {
    /**
     * Singleton object; every use shares it and the call does nothing.
     */
    override fun invoke() {}
}
