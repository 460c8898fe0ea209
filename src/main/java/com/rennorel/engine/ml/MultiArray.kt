package com.rennorel.engine.ml

/** Extends shape up to four dimensions */
fun reshapeTo4Dim(shape: IntArray) = if (shape.size >= 4) shape else IntArray(4) { 1 }.also {
    // Right-aligns the shape and pads the front with 1s, so [3, 5] becomes [1, 1, 3, 5].
    shape.copyInto(it, it.size - shape.size)
}
