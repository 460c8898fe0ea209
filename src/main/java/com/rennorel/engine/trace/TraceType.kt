/*
 * Kinds of entries. Init is recorded as Start.
 */
package com.rennorel.engine.trace

enum class TraceType(val typeName: String) {
    Init("initialize"),
    Start("start"),
    End("end")
}
