/*
 * Narrows MultiArray so data and transpose keep the double element type.
 */
package com.rennorel.engine.ml

interface DoubleMultiArray : MultiArray {
    override val data: DoubleArray

    override fun transpose(format: ShapeFormat): DoubleMultiArray
}
