/*
 * A TfLite feature that also carries the model index a multi-model runtime should route it to.
 */
package com.rennorel.engine.ml

import com.rennorel.engine.buffer.ByteBufferPool
import java.nio.ByteBuffer

class MultiInterpreterTfLiteFeature(
    val modelIndex: Int,
    value: ByteBuffer,
    description: TensorDescription,
    pool: ByteBufferPool,
) : TfLiteFeature(value, description, pool)
