/*
 * A do-nothing VideoSource: subscribe and unsubscribe keep no delegate, so it never delivers
 * frames.
 */
package com.rennorel.engine.camera.components

import com.rennorel.engine.camera.VideoSource
import com.rennorel.engine.camera.VideoSourceDelegate

internal object EmptyVideoSource : VideoSource {
    override fun subscribe(videoSourceDelegate: VideoSourceDelegate) {
    }

    override fun unsubscribe(videoSourceDelegate: VideoSourceDelegate) {
    }
}
