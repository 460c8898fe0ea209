/*
 * Wraps either a plain VideoSource or an AugmentedRealitySource behind one VideoSource interface.
 * The private constructor takes Any, and init stores it in exactly one of two nullable fields,
 * leaving the other null. subscribe and unsubscribe forward to whichever field is set, wrapping
 * the delegate for the AR source so it receives ARFrame updates.
 */
package com.rennorel.engine.ar

import com.rennorel.engine.camera.CameraFrame
import com.rennorel.engine.camera.VideoSource
import com.rennorel.engine.camera.VideoSourceDelegate

class GenericVideoSource private constructor(
    genericSession: Any
): VideoSource {
    constructor(videoSession: VideoSource) : this(videoSession as Any)
    constructor(arSession: AugmentedRealitySource) : this (arSession as Any)

    val arSession: AugmentedRealitySource?
    val videoSession: VideoSource?

    init {
        // AugmentedRealitySource is tested first, so an object implementing both interfaces is
        // treated as AR.
        when(genericSession) {
            is AugmentedRealitySource -> {
                arSession = genericSession
                videoSession = null
            }
            is VideoSource -> {
                arSession = null
                videoSession = genericSession
            }
            else -> error("Expected VideoSource or AugmentedRealitySource")
        }
    }

    override fun subscribe(videoSourceDelegate: VideoSourceDelegate) {
        videoSession?.subscribe(videoSourceDelegate)
        arSession?.subscribe(WrappedSessionDelegate(videoSourceDelegate))
    }

    override fun unsubscribe(videoSourceDelegate: VideoSourceDelegate) {
        videoSession?.unsubscribe(videoSourceDelegate)
        // Being a data class, this fresh wrapper equals the one made in subscribe for the same
        // delegate.
        arSession?.unsubscribe(WrappedSessionDelegate(videoSourceDelegate))
    }

    data class WrappedSessionDelegate(
        val delegate: VideoSourceDelegate
    ): SessionDelegate {
        override fun session(didUpdate: ARFrame) {
            delegate.session(didUpdate)
        }
    }
}
