/*
 * Pairs an accelerator with an optional runtime type and a list of runtime configs; the secondary
 * constructor wraps a single config into that list.
 */
package com.rennorel.engine.ml

import com.rennorel.engine.device.platform
import kotlinx.serialization.Serializable

@Serializable
data class ModelConfig(
    val accelerator: Accelerator,
    val runtime: MLRuntime.Type? = null,
    val configs: List<MLRuntimeConfig> = emptyList(),
) {
    constructor(
        accelerator: Accelerator,
        runtime: MLRuntime.Type? = null,
        config: MLRuntimeConfig,
    ) : this(
        accelerator = accelerator,
        runtime = runtime,
        configs = listOf(config),
    )

    /**
     * The first config that applies to the current platform and runtime wins, so list order sets
     * precedence; an empty list gives null.
     */
    fun runtimeConfigFor(runtimeType: MLRuntime.Type): MLRuntimeConfig? =
        configs.firstOrNull { it.appliesTo(platform, runtimeType) }
}
