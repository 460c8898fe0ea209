package com.rennorel.engine.ml

import java.nio.ByteBuffer
import kotlin.experimental.xor
import org.tensorflow.lite.Interpreter

/**
 * Creates a [Interpreter].
 * Tries to create an Interpreter as is or with bytewise XOR encoding.
 */
internal fun createTfliteInterpreter(
    model: ByteBuffer,
    options: Interpreter.Options?,
    modelName: String,
    modelVersion: String,
): Interpreter {
    // The buffer is first tried unchanged, and only an IllegalArgumentException triggers the XOR
    // retry.
    return try {
        Interpreter(model, options)
    } catch (e: IllegalArgumentException) {
        //Decode the model bytewise with modelName + modelVersion as repeating XOR key.
        val xorEncoding = "${modelName}${modelVersion}".encodeToByteArray()
        // The copy covers the full capacity by absolute index, ignoring the source position and
        // limit.
        val modelXorEncoded = ByteBuffer.allocateDirect(model.capacity())
        for (i in 0..<model.capacity()) {
            val encodedByte = model[i] xor xorEncoding[i % xorEncoding.size]
            modelXorEncoded.put(i, encodedByte)
        }
        try {
            Interpreter(modelXorEncoded, options)
        } catch (e2: IllegalArgumentException) {
            // If both attempts fail, the second error is thrown with the first attached as its
            // cause.
            throw e2.initCause(e)
        }
    }
}
