/*
 * Narrows MultiArray so data and transpose keep the byte element type.
 */
package com.rennorel.engine.ml

interface ByteMultiArray : MultiArray {
    override val data: ByteArray

    override fun transpose(format: ShapeFormat): ByteMultiArray
}
