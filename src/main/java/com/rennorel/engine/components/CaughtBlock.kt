package com.rennorel.engine.components

// Execute the block and pass any exception it throws to the exception handler.
internal class CaughtBlock(private val block: () -> kotlin.Unit, private val exceptionHandler: (Throwable) -> kotlin.Unit) : () -> kotlin.Unit {
    override fun invoke() {
        // Only Exception is caught; Errors and other Throwables reach the caller.
        try{
            block()
        } catch (e: java.lang.Exception){
            exceptionHandler(e)
        }
    }
}
