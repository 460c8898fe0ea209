/*
 * Computes row-major strides, each the product of all later dimensions: shape [2, 3, 4] gives [12,
 * 4, 1].
 */
package com.rennorel.engine.ml.utils

fun shapeToStride(shape: IntArray) = IntArray(shape.size) { index ->
    var stride = 1
    for (i in index + 1 until shape.size) {
        stride *= shape[i]
    }
    stride
}
