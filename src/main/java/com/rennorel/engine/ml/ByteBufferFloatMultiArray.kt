/*
 * Views a ByteBuffer as a four-dimensional float array, defaulting to NHWC layout and strides
 * derived from the shape.
 */
package com.rennorel.engine.ml

import com.rennorel.engine.ml.utils.shapeToStride
import java.nio.ByteBuffer

internal open class ByteBufferFloatMultiArray private constructor(
    val buffer: ByteBuffer,
    override val shape: IntArray,
    override val strides: IntArray = shapeToStride(shape),
    override val format: ShapeFormat = ShapeFormat.NHWC,
) : FloatMultiArray {
    constructor(buffer: ByteBuffer, tensor: FeatureDescription) : this(
        buffer,
        tensor.featureShape.reshapeTo4Dim()
    )

    /**
     * Reads floats from the buffer's current position on first use and caches them.
     */
    override val data: FloatArray by lazy {
        buffer.toFloatArray()
    }

    /**
     * Only the layout metadata is rewritten; the underlying buffer is shared and no values are
     * reordered.
     */
    override fun transpose(format: ShapeFormat): FloatMultiArray {
        val (newShape, newStrides) = generateNewShapeStrides(
            format, shape, strides
        )
        return ByteBufferFloatMultiArray(buffer, newShape, newStrides, format)
    }
}
