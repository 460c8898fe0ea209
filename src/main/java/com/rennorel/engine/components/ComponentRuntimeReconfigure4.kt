package com.rennorel.engine.components

// No-op completion callback.
internal object ComponentRuntimeReconfigure4 : () -> Unit {
    /**
     * Singleton, so every use shares one instance; invoking it changes nothing.
     */
    override fun invoke() {}
}
