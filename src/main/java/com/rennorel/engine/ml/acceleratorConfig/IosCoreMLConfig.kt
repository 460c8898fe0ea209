package com.rennorel.engine.ml.acceleratorConfig

import com.rennorel.engine.device.Platform
import com.rennorel.engine.ml.AbstractMLRuntimeConfig
import com.rennorel.engine.ml.MLRuntime

/**
 * Config for CoreML runtime on iOS
 */
data class IosCoreMLConfig(
    val allowPrecisionLoss: Boolean = true,
) : AbstractMLRuntimeConfig(Platform.IOS, MLRuntime.Type.CoreML)
