/*
 * Handler for lines that fail to decode: it returns null, so the line is dropped and decoding goes
 * on without logging.
 */
package com.rennorel.engine.recording

import com.rennorel.engine.recording.record.Record
import kotlinx.serialization.SerializationException

/**
 * A function to skip invalid [Record]s.
 */
object IgnoreInvalidRecords: (String, Int, SerializationException) -> Record? {

    override fun invoke(line: String, index: Int, exception: SerializationException): Record? {
        // ignore

        return null
    }
}
