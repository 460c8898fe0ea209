/*
 * Callback contract that a session calls with an updated ARFrame.
 */
package com.rennorel.engine.ar

interface SessionDelegate {
    fun session(didUpdate: ARFrame)
}
