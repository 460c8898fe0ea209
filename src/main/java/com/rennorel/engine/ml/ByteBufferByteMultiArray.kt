/*
 * Wraps a ByteBuffer as a byte multi-array whose shape is the feature shape padded or reshaped to
 * four dimensions, with default strides and NHWC layout.
 */
package com.rennorel.engine.ml

import com.rennorel.engine.ml.utils.shapeToStride
import java.nio.ByteBuffer

/**
 * Wraps a (direct) [ByteBuffer] together with its [shape], [strides] and [format].
 */
class ByteBufferByteMultiArray private constructor(
    val buffer: ByteBuffer,
    override val shape: IntArray,
    override val strides: IntArray = shapeToStride(shape),
    override val format: ShapeFormat = ShapeFormat.NHWC,
) : ByteMultiArray {
    constructor(buffer: ByteBuffer, tensor: FeatureDescription) : this(
        buffer,
        tensor.featureShape.reshapeTo4Dim()
    )

    /**
     * Built on first access and then kept; this may be the buffer's own backing array rather than
     * a copy.
     */
    override val data: ByteArray by lazy {
        buffer.toByteArray()
    }

    /**
     * Reuses the same buffer and changes only the shape, strides and format, so data still reads
     * the bytes in their stored order.
     */
    override fun transpose(format: ShapeFormat): ByteMultiArray {
        val (newShape, newStrides) = generateNewShapeStrides(
            format, shape, strides
        )
        return ByteBufferByteMultiArray(buffer, newShape, newStrides, format)
    }
}
