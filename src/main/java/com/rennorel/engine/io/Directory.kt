/*
 * Enumerates named directories; DATA is the only constant defined.
 */
package com.rennorel.engine.io

enum class Directory {
    DATA
}
