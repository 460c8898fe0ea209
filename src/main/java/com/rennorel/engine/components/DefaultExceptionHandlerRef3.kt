package com.rennorel.engine.components

// Forwards the exception to the companion's default exception handler.
internal class DefaultExceptionHandlerRef3(private val companion: ComponentRuntime.Companion) : (Throwable) -> kotlin.Unit {
    /**
     * Lets the companion's handler be passed wherever a (Throwable) -> Unit is expected.
     */
    override fun invoke(throwable: Throwable) {
        companion.defaultExceptionHandler(throwable)
    }
}
