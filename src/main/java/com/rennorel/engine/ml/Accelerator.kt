/*
 * Lists hardware accelerators; whether one works for a runtime type is answered by MLRuntime.
 */
package com.rennorel.engine.ml

enum class Accelerator {
    CPU, GPU, NPU, CPUXnnPack,
    DSP;

    fun isAvailableFor(runtime: MLRuntime.Type): Boolean =
        MLRuntime.isAcceleratorAvailable(runtime, this)
}
