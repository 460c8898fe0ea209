/*
 * Reads text files line by line through a small interface, implemented here over an input stream.
 */
package com.rennorel.engine.io

import java.io.InputStream

/**
 * An open text file read line by line; [close] releases it.
 */
interface FileHandle {
    /** Returns the next line without its line terminator, or null at the end of the file. */
    fun readLine(): String?

    fun close()
}

/**
 * A [FileHandle] reading UTF-8 text from [stream].
 */
class ReaderFileHandle(stream: InputStream) : FileHandle {
    /**
     * The buffered reader decodes UTF-8 and wraps the stream, so closing it also closes the
     * stream.
     */
    private val reader = stream.bufferedReader()

    override fun readLine(): String? = reader.readLine()

    override fun close() = reader.close()
}
