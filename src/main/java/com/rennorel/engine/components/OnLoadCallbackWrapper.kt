package com.rennorel.engine.components

/**
 * Small data class wrapper for the onload callback function
 */
internal data class OnLoadCallbackWrapper(
    val runtimeId: Any,
    val onLoadCallback: (ConfiguredComponent<*>) -> Unit,
)
