package com.rennorel.engine.ml

import java.nio.ByteBuffer
import java.nio.DoubleBuffer
import java.nio.FloatBuffer
import org.tensorflow.lite.Tensor

/**
 * Byte widths of a Java float and double.
 */
const val floatSizeInBytes = 4
const val doubleSizeInBytes = 8

/**
 * Returns the floats in the buffer.
 * Uses the backing array of the float view if there is one, otherwise copies the remaining floats.
 */
fun ByteBuffer.toFloatArray(): FloatArray {
    // The view uses this buffer's byte order, and trailing bytes that don't fill a float are
    // dropped, e.g. 10 remaining bytes give 2 floats.
    val floatBuffer: FloatBuffer = asFloatBuffer()
    return when {
        // A backing array is shared rather than copied and spans the whole array, regardless of
        // position and limit.
        floatBuffer.hasArray() && floatBuffer.arrayOffset() == 0 -> floatBuffer.array()
        else -> FloatArray(floatBuffer.remaining()).also { floatArray ->
            floatBuffer.get(floatArray)
        }
    }
}

/**
 * Returns the doubles in the buffer.
 * Uses the backing array of the double view if there is one, otherwise copies the remaining doubles.
 */
fun ByteBuffer.toDoubleArray(): DoubleArray {
    // The view uses this buffer's byte order, and trailing bytes that don't fill a double are
    // dropped, e.g. 20 remaining bytes give 2 doubles.
    val doubleBuffer: DoubleBuffer = asDoubleBuffer()
    return when {
        doubleBuffer.hasArray() && doubleBuffer.arrayOffset() == 0 -> doubleBuffer.array()
        else -> DoubleArray(doubleBuffer.remaining()).also { doubleArray ->
            doubleBuffer.get(doubleArray)
        }
    }
}

/**
 * Returns the bytes in the buffer.
 * Uses the backing array if there is one, otherwise copies the remaining bytes into a new array.
 */
fun ByteBuffer.toByteArray(): ByteArray = when {
    // Copying advances this buffer's position to its limit, so a second call returns an empty
    // array.
    hasArray() && arrayOffset() == 0 -> array()
    else -> ByteArray(remaining()).also { byteArray ->
        get(byteArray)
    }
}

/**
 * Creates a [TensorDescription] from a [Tensor]. If the [Tensor] has 4 dimensions it is considered an Image [FeatureDescription].
 */
fun tensorDescription(
    tensorIndex: Int,
    tensor: Tensor,
    normalization: ImageNormalizationParameter? = null
): TensorDescription {
    val tensorFeatureDescription = TensorFeatureDescription(tensorIndex, tensor)
    // Only rank-4 tensors become image descriptions; for any other rank the normalization is
    // ignored.
    return when (tensor.numDimensions() == 4) {
        true -> TensorImageFeatureDescription(listOf(tensorFeatureDescription), normalization)
        false -> tensorFeatureDescription
    }
}
