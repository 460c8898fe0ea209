/*
 * Writes each serialized record as one line to a file under recordingPath. Closing hands flush and
 * close to queue as async work, then calls the base class close.
 */
package com.rennorel.engine.recording.internal

import java.io.File
import java.io.IOException
import java.io.PrintWriter

internal class ActivityRecorder(
    serializer: Codec,
    recordingPath: String,
    fileName: String
) : AbstractActivityRecorder(serializer, recordingPath, fileName) {
    /**
     * Parent directories are created first, because opening the file's writer fails when its
     * directory does not exist.
     */
    private val writer: PrintWriter = File(recordingPath, fileName).apply {
        this.parentFile?.let {
            if (!it.exists()) {
                it.mkdirs()
            }
        }
    }.printWriter()
    override fun close() {
        queue.async {
            writer.flush()
            writer.close()
        }
        super.close()
    }

    override fun writeRecord(record: String) {
        try {
            writer.println(record)
        } catch (e: IOException) {
            logger.warn(e, "Stream closed, dropped event")
        }
    }
}
