/*
 * GPU execution choices for AndroidTFliteConfig, whose gpuExecutionPreference defaults to
 * SustainedSpeed.
 */
package com.rennorel.engine.ml.acceleratorConfig

enum class TfliteAndroidGpuExecutionPreference {
    FastSingleAnswer,
    SustainedSpeed,
}
