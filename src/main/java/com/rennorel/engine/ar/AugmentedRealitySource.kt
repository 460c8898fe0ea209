/*
 * Lets a SessionDelegate register for and deregister from AR session updates.
 */
package com.rennorel.engine.ar

interface AugmentedRealitySource {
    fun subscribe(sessionDelegate: SessionDelegate)
    fun unsubscribe(sessionDelegate: SessionDelegate)
}
