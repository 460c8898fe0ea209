package com.rennorel.engine.components

// Forwards the exception to the companion's default exception handler.
internal class PresetJsonExceptionHandler(private val companion: ComponentRuntime.Companion) : (Throwable) -> kotlin.Unit {
    /**
     * Same forwarding as DefaultExceptionHandlerRef1; only the class identity differs.
     */
    override fun invoke(throwable: Throwable) {
        companion.defaultExceptionHandler(throwable)
    }
}
