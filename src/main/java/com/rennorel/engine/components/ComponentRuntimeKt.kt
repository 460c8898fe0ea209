/*
 * Holds module-wide mutable lists of ready and load callback wrappers.
 */
@file:JvmName("ComponentRuntimeKt")

package com.rennorel.engine.components

internal val onReadyCallbacks: MutableList<OnReadyCallbackWrapper> = mutableListOf()

internal val onLoadCallbacks: MutableList<OnLoadCallbackWrapper> = mutableListOf()
