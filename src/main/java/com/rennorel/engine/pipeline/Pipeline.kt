package com.rennorel.engine.pipeline

import com.rennorel.engine.lifecycle.Disposable

interface Pipeline : Disposable {
    /**
     * Pipeline identifier.
     */
    val name: String

    /**
     * By default this does nothing.
     */
    override fun dispose() {}

    /**
     * Starts the pipeline.
     */
    fun start()

    /**
     * Stops the pipeline.
     */
    fun stop()

    val statistics: Statistics?
}
