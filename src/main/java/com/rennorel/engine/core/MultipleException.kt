/*
 * Bundles several throwables under one message, and its toString lists each one with its index,
 * class and message.
 */
package com.rennorel.engine.core

class MultipleException @JvmOverloads constructor(override val message: String?, val exceptions: List<Throwable>): Exception(message) {
    override fun toString(): String {
        return "$message\n\n There were ${exceptions.size} exceptions: ${exceptions.mapIndexed { index, it -> "$index - ${it::class} - ${it.message}"}.joinToString { "\n\n$it" }}"
    }
}
