/*
 * Reorders a four-dimensional shape and its strides with the same permutation. They are returned
 * as a two-element array holding shape, then strides.
 */
package com.rennorel.engine.ml

public fun generateNewShapeStrides(dstFormat: ShapeFormat, shape: IntArray, strides: IntArray): Array<IntArray> {
    var newShape = shape
    var newStrides = strides
    when (dstFormat) {
        ShapeFormat.NCHW -> {
            // Example: shape [1, 4, 5, 3] becomes [1, 3, 4, 5]. NWHC instead swaps indices 1 and
            // 2, and other formats return the inputs unchanged.
            newShape = intArrayOf(shape[0], shape[3], shape[1], shape[2])
            newStrides = intArrayOf(strides[0], strides[3], strides[1], strides[2])
        }
        ShapeFormat.NWHC -> {
            newShape = intArrayOf(shape[0], shape[2], shape[1], shape[3])
            newStrides = intArrayOf(strides[0], strides[2], strides[1], strides[3])
        }
        else -> {
        }
    }
    return arrayOf(newShape, newStrides)
}
