/*
 * NPU execution choices for AndroidTFliteConfig; npuExecutionPreference defaults to
 * SustainedSpeed, not Undefined.
 */
package com.rennorel.engine.ml.acceleratorConfig

enum class TfliteAndroidNpuExecutionPreference {
    Undefined,
    LowPower,
    FastSingleAnswer,
    SustainedSpeed,
}
