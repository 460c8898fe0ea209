package com.rennorel.engine.components

import kotlinx.serialization.Serializable

/**
 * A component of a [ComponentPreset]: its registered [name] and its serialized parameter values by parameter id.
 */
@Serializable
data class ComponentConfigurationPreset(val name: String, val config: Map<String, String> = emptyMap())
