package com.rennorel.engine.ml

/**
 * Values laid out in [shape] with [strides] (elements per step of each dimension) in [format].
 */
interface MultiArray {
    val shape: IntArray
    val strides: IntArray
    val format: ShapeFormat
    val data: Any

    /** Rearranges the dimensions into [format]; the data is not moved. */
    fun transpose(format: ShapeFormat): MultiArray
}

/** Extends shape up to four dimensions */
fun reshapeTo4Dim(shape: IntArray) = if (shape.size >= 4) shape else IntArray(4) { 1 }.also {
    // Right-aligns the shape and pads the front with 1s, so [3, 5] becomes [1, 1, 3, 5].
    shape.copyInto(it, it.size - shape.size)
}

@JvmName("reshapedTo4Dim") fun IntArray.reshapeTo4Dim() = reshapeTo4Dim(this)
