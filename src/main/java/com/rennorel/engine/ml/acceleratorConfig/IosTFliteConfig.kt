package com.rennorel.engine.ml.acceleratorConfig

import com.rennorel.engine.device.Platform
import com.rennorel.engine.ml.AbstractMLRuntimeConfig
import com.rennorel.engine.ml.MLRuntime

/**
 * Config for TFLite runtime on iOS
 */
data class IosTFliteConfig(
    val gpuWaitType: IosTFliteGpuDelegateWaitType = IosTFliteGpuDelegateWaitType.Passive,
    val allowPrecisionLoss: Boolean = true,
    val enableQuantization: Boolean = true,
    val numThreads: Int = 1,
) : AbstractMLRuntimeConfig(Platform.IOS, MLRuntime.Type.TFLite)
