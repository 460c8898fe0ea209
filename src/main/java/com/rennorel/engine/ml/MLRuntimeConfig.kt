/*
 * Decides whether a configuration applies to a platform, which may be null, and a runtime type.
 */
package com.rennorel.engine.ml

import com.rennorel.engine.device.Platform

public interface MLRuntimeConfig {

    public fun appliesTo(platform: Platform?, runtimeType: MLRuntime.Type): Boolean

}
