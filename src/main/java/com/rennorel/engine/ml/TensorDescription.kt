/*
 * Default conversions turn a byte, double or float array into a TfLiteFeature for this tensor.
 * Each one checks that the array holds exactly numElements values and takes a pooled buffer sized
 * for them in native byte order. It then writes the values and rewinds the buffer so reading
 * starts at position 0.
 */
package com.rennorel.engine.ml

import com.rennorel.engine.buffer.ByteBufferPool

import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Describes a feature backed by the model tensor at [tensorIndex].
 */
interface TensorDescription : FeatureDescription {
    val tensorIndex: Int

    override fun toFeature(
        byteArray: ByteArray,
        bufferPool: ByteBufferPool,
    ): Feature {
        check(byteArray.size == numElements) { "Feature $this requires $numElements (!= ${byteArray.size})" }

        val buffer =
            bufferPool.take(byteArray.size).order(ByteOrder.nativeOrder())

        // put advances the position by the array length, and rewind brings it back to 0.
        buffer.put(byteArray)
        buffer.rewind()
        return TfLiteFeature(buffer, this, bufferPool)
    }

    override fun toFeature(
        doubleArray: DoubleArray,
        bufferPool: ByteBufferPool,
    ): Feature {
        check(doubleArray.size == numElements) { "Feature $this requires $numElements (!= ${doubleArray.size})" }

        // Size is 8 bytes per element, so 10 doubles take 80 bytes.
        val buffer =
            bufferPool.take(Double.SIZE_BYTES * doubleArray.size).order(ByteOrder.nativeOrder())
        // The double view takes the byte order the buffer has when the view is created, so order
        // must be set first. Writes through the view leave the buffer's own position unchanged.
        buffer.asDoubleBuffer().put(doubleArray)
        buffer.rewind()
        return TfLiteFeature(buffer, this, bufferPool)
    }

    override fun toFeature(
        floatArray: FloatArray,
        bufferPool: ByteBufferPool,
    ): Feature {
        check(floatArray.size == numElements) { "Feature $this requires $numElements (!= ${floatArray.size})" }

        val buffer =
            bufferPool.take(Float.SIZE_BYTES * floatArray.size).order(ByteOrder.nativeOrder())

        buffer.asFloatBuffer().put(floatArray)
        buffer.rewind()
        return TfLiteFeature(buffer, this, bufferPool)
    }
}
