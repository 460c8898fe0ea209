/*
 * Holds a titled, serializable preset that bundles several component configuration presets.
 */
package com.rennorel.engine.components

import kotlinx.serialization.Serializable

/**
 * Serialized data may omit description, which then defaults to empty.
 */
@Serializable
public data class ComponentPreset(
    val title: String,
    val description: String = "",
    val presetComponents: List<ComponentConfigurationPreset>)
