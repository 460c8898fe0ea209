/*
 * Ties a runtime config to exactly one platform and one runtime type.
 */
package com.rennorel.engine.ml

import com.rennorel.engine.device.Platform

abstract class AbstractMLRuntimeConfig(
    private val forPlatform: Platform,
    private val forRuntime: MLRuntime.Type,
) : MLRuntimeConfig {
    /**
     * A null platform never matches, because forPlatform cannot be null.
     */
    override fun appliesTo(
        platform: Platform?,
        runtimeType: MLRuntime.Type
    ): Boolean = (forPlatform == platform) && (forRuntime == runtimeType)

}
