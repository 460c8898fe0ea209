/*
 * Writes log lines to a file through a dispatch queue named FileHandler. Timestamp and message
 * text are captured on the calling thread, then the write is queued; the file is opened lazily by
 * the first queued write and closed by dispose, which queues the close behind pending writes and
 * then joins the queue.
 */
package com.rennorel.engine.logging

import com.rennorel.engine.concurrent.dispatchqueue.DispatchQueue
import com.rennorel.engine.logging.internal.DisposableLogHandler
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStreamWriter
import java.io.PrintWriter

class FileHandler(file: String) : DisposableLogHandler(), LogHandler {

    private val writerDelegate = lazy {
        val logFile = File(file)
        val parent = logFile.parentFile
        // A bare name such as "app.log" has no parent directory, so opening fails with
        // IllegalArgumentException inside the first queued write.
        require(parent != null) { "Log file path $logFile is not valid!" }
        if (parent.exists().not()) {
            parent.mkdirs()
        }
        // FileOutputStream without append mode truncates an existing file, so each handler starts
        // the log afresh.
        PrintWriter(BufferedWriter(OutputStreamWriter(FileOutputStream(logFile), Charsets.UTF_8), 8192))
    }

    private val writer: PrintWriter by writerDelegate

    private val writerThread = DispatchQueue.singleThreadQueue("FileHandler")

    override fun log(name: String, level: LogLevel, msg: () -> String) {
        val time = System.currentTimeMillis()
        val sourceMsg = msg.invoke()
        writerThread.async {
            // Produces lines like "1000 INFO [Net] : started", with raw epoch milliseconds and the
            // enum name.
            writer.println("$time $level [$name] : $sourceMsg")
        }
    }

    override fun log(name: String, level: LogLevel, msg: String, exception: Throwable) {
        val time = System.currentTimeMillis()
        writerThread.async {
            writer.println("$time $level [$name] : $msg")
            exception.printStackTrace(writer)
        }
    }

    override fun dispose() {
        // Close on the writer thread so pending writes finish first; skip if the file was never opened.
        writerThread.async {
            if (writerDelegate.isInitialized()) {
                writer.flush()
                writer.close()
            }
        }
        writerThread.join()
    }
}
