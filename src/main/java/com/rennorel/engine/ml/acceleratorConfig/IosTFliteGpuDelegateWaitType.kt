/*
 * Wait modes for the iOS TFLite GPU delegate; IosTFliteConfig.gpuWaitType defaults to Passive.
 */
package com.rennorel.engine.ml.acceleratorConfig

enum class IosTFliteGpuDelegateWaitType {
    Passive,
    Active,
    DoNotWait,
    Aggressive,
}
