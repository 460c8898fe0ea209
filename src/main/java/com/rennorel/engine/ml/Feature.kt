/*
 * Runtimes pass model inputs and outputs around through this type. The as-methods give multi-array
 * views and the to-methods give plain arrays, and neither may be used after dispose.
 */
package com.rennorel.engine.ml

/**
 * A model input or output: its [description], the [runtime] that made it, and views of its values.
 * [dispose] hands its memory back, so it must not be read afterwards.
 */
interface Feature {
    val description: FeatureDescription
    val runtime: MLRuntime

    fun dispose()

    fun asFloatMultiArray(): FloatMultiArray
    fun asDoubleMultiArray(): DoubleMultiArray
    fun asByteMultiArray(): ByteMultiArray

    fun toIntArray(): IntArray
    fun toFloatArray(): FloatArray
    fun toDoubleArray(): DoubleArray
    fun toByteArray(): ByteArray
}
