package com.rennorel.engine.components

/**
 * Small data class wrapper for the onReady callback function
 */
internal data class OnReadyCallbackWrapper(
    val runtimeId: Any,
    val onReadyCallback: () -> Unit,
)
