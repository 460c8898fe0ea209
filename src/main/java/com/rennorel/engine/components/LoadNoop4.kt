/*
 * Callback object with an empty invoke, usable wherever a () -> Unit is required.
 */
package com.rennorel.engine.components

// Do nothing.
internal object LoadNoop4 : () -> kotlin.Unit {
    override fun invoke() {
    }
}
