/*
 * Callback that is handed an updated CameraFrame through session(didUpdate).
 */
package com.rennorel.engine.camera

interface VideoSourceDelegate {
    fun session(didUpdate: CameraFrame)
}
