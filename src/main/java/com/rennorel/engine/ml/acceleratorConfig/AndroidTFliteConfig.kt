package com.rennorel.engine.ml.acceleratorConfig

import com.rennorel.engine.device.Platform
import com.rennorel.engine.ml.AbstractMLRuntimeConfig
import com.rennorel.engine.ml.MLRuntime

/**
 * Config for TFLite runtime on Android
 */
data class AndroidTFliteConfig(
    val allowPrecisionLoss: Boolean = true,
    val numThreads: Int = 1,
    val enableQuantization: Boolean = true,
    val gpuExecutionPreference: TfliteAndroidGpuExecutionPreference = TfliteAndroidGpuExecutionPreference.SustainedSpeed,
    val npuExecutionPreference: TfliteAndroidNpuExecutionPreference = TfliteAndroidNpuExecutionPreference.SustainedSpeed,
    val gpuForceOpenGl: Boolean = false,
) : AbstractMLRuntimeConfig(Platform.ANDROID, MLRuntime.Type.TFLite)
