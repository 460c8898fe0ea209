/*
 * Describes a named model feature by its type and shape, and turns raw arrays into Features using
 * a buffer pool.
 */
package com.rennorel.engine.ml

import com.rennorel.engine.buffer.ByteBufferPool

interface FeatureDescription {
    val name: String
    val featureType: FeatureType
    val featureShape: IntArray

    val numElements: Int
        get() = featureShape.reduce { acc, next -> acc * next }
    val batchSize: Int
        get() = featureShape[0]

    fun toFeature(floatArray: FloatArray, bufferPool: ByteBufferPool): Feature
    fun toFeature(doubleArray: DoubleArray, bufferPool: ByteBufferPool): Feature
    fun toFeature(byteArray: ByteArray, bufferPool: ByteBufferPool): Feature
}
