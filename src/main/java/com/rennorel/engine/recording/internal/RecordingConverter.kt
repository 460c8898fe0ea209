/*
 * Converts a recording stored one record per text line into another line format. Each line goes
 * through the subclass's decodeRecord, is mapped by its concrete type with toActivityRecord, and
 * is written back with encodeRecord, one line per record. Lines with no mapping are dropped, or
 * copied verbatim to the optional unknowns stream. Only the decoder serializer module is used
 * here, and it is passed to the JSON record mapping.
 */
package com.rennorel.engine.recording.internal

import com.rennorel.engine.recording.record.Record
import kotlinx.serialization.modules.SerializersModule
import java.io.InputStream
import java.io.OutputStream

abstract class RecordingConverter(decoderSerializerModules: SerializersModule, encoderSerializerModules: SerializersModule) {
    private val decoderSerializerModules = decoderSerializerModules
    private val encoderSerializerModules = encoderSerializerModules

    /**
     * This returns the Record type from this internal package, which is not the imported
     * record.Record that encodeRecord takes; the when below bridges the two types.
     */
    internal abstract fun decodeRecord(record: String): com.rennorel.engine.recording.internal.Record
    internal abstract fun encodeRecord(record: Record): String

    /**
     * Every stream is closed on normal completion: input by useLines, destination by use, and
     * unknowns explicitly, so callers cannot write to them afterwards.
     */
    fun convertRecording(input: InputStream, destination: OutputStream, unknowns: OutputStream? = null) {
        // With no unknowns stream this stays null, and lines that cannot be converted are silently
        // skipped.
        val unknownsWriter = unknowns?.bufferedWriter()

        destination.bufferedWriter().use { destinationWriter ->
            input.bufferedReader().useLines { lines ->
                lines.forEach { line ->
                    val record: Record? = when  (val inputRecord = decodeRecord(line)) {
                        is ActivityParametersRecord -> toActivityRecord(inputRecord)
                        is ActivityRequirementRecord -> toActivityRecord(inputRecord)
                        is ARFrameRecord -> toActivityRecord(inputRecord)
                        is CameraFrameRecord -> toActivityRecord(inputRecord)
                        is JsonRecord -> toActivityRecord(inputRecord, decoderSerializerModules)
                        is EventRecord -> toActivityRecord(inputRecord)
                        else -> null
                    }
                    // A null from the mapping above, whether from an unmatched type or from a
                    // toActivityRecord call, means the line counts as unknown.
                    when (record) {
                        // Lines that cannot be converted are copied unchanged to the unknowns stream, if any.
                        null -> unknownsWriter?.let {
                            it.append(line)
                            it.append('\n')
                        }
                        else -> {
                            destinationWriter.append(encodeRecord(record))
                            destinationWriter.append('\n')
                        }
                    }
                }
            }
            destinationWriter.flush()
            // The unknowns writer is not in a use block, so it is flushed and closed here, inside
            // destination's use and before destination is closed.
            unknownsWriter?.let {
                it.flush()
                it.close()
            }
        }
    }
}
