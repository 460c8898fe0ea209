/*
 * Captures a TensorFlow Lite tensor's name, shape and element type once, at construction, together
 * with the index it was given.
 */
package com.rennorel.engine.ml

import org.tensorflow.lite.DataType
import org.tensorflow.lite.Tensor

open class TensorFeatureDescription(
    override val tensorIndex: Int,
    tensor: Tensor
) : TensorDescription {

    override val name: String = tensor.name()

    /**
     * Any data type other than these three throws IllegalStateException, so construction fails for
     * such a tensor.
     */
    override val featureType = when (val type = tensor.dataType()) {
        DataType.FLOAT32 -> FeatureType.float32
        DataType.INT32 -> FeatureType.int32
        DataType.UINT8 -> FeatureType.uint8
        else -> error("Unsupported dataType $type")
    }

    override val featureShape: IntArray = tensor.shape()
}
