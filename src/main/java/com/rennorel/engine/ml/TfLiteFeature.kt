/*
 * Wraps a pooled ByteBuffer as a TensorFlow Lite feature: readers either view or copy its contents
 * by element type, and dispose gives the buffer back to the same pool it came from.
 */
package com.rennorel.engine.ml

import com.rennorel.engine.buffer.ByteBufferPool
import java.nio.ByteBuffer

open class TfLiteFeature(
    val value: ByteBuffer,
    override val description: TensorDescription,
    val pool: ByteBufferPool
) : Feature {
    override val runtime: MLRuntime
        get() = TfLiteRuntime

    override fun dispose() {
        pool.give(value)
    }

    override fun asDoubleMultiArray(): DoubleMultiArray = ByteBufferDoubleMultiArray(value, description)
    override fun asFloatMultiArray(): FloatMultiArray = ByteBufferFloatMultiArray(value, description)
    override fun asByteMultiArray(): ByteMultiArray = ByteBufferByteMultiArray(value, description)

    override fun toIntArray(): IntArray {
        // asIntBuffer reads from the buffer's current position and uses its current byte order.
        val buffer = value.asIntBuffer()
        // View buffers are not array-backed, so the values are copied out
        val array = IntArray(buffer.remaining())
        buffer.get(array)
        return array
    }

    override fun toFloatArray(): FloatArray {
        return value.toFloatArray()
    }

    override fun toDoubleArray(): DoubleArray {
        return value.toDoubleArray()
    }

    override fun toByteArray(): ByteArray {
        return value.toByteArray()
    }
}
