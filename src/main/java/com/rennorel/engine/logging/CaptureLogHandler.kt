/*
 * Duplicates every log record into the given file and into LogCat by wrapping a composite of both
 * handlers; disposing it disposes that composite, which closes the file side.
 */
package com.rennorel.engine.logging

import com.rennorel.engine.logging.internal.DisposableLogHandler

class CaptureLogHandler(file: String) : DisposableLogHandler(), LogHandler {

    private var compositeLogHandler: CompositeLogHandler =
        CompositeLogHandler(listOf(FileHandler(file), LogCatHandler))

    override fun log(name: String, level: LogLevel, msg: () -> String) {
        compositeLogHandler.log(name, level, msg)
    }

    override fun log(name: String, level: LogLevel, msg: String, exception: Throwable) {
        compositeLogHandler.log(name, level, msg, exception)
    }

    override fun dispose() {
        compositeLogHandler.dispose()
    }
}
