/*
 * Callback object whose invoke does nothing, for callers that need a () -> Unit.
 */
package com.rennorel.engine.components

// Do nothing.
internal object LoadNoop1 : () -> kotlin.Unit {
    override fun invoke() {
    }
}
