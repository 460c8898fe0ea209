/*
 * Front or back position; opposite() returns the other of the two values.
 */
package com.rennorel.engine.camera

enum class Position {
    FRONT,
    BACK;

    fun opposite(): Position =
        when (this) {
            BACK -> FRONT
            FRONT -> BACK
        }
}
