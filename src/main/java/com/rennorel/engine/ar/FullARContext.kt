/*
 * Combines the camera context and event contracts with the current ARFrame.
 */
package com.rennorel.engine.ar

import com.rennorel.engine.event.Event

interface FullARContext : ARCameraContext, Event {
    val frame: ARFrame
}
