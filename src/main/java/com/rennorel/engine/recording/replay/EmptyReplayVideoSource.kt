/*
 * Gives a replay video source that stores no delegates, so subscribe and unsubscribe calls of
 * either kind may come in any order, repeat or go unmatched without effect.
 */
package com.rennorel.engine.recording.replay

import com.rennorel.engine.ar.SessionDelegate
import com.rennorel.engine.camera.VideoSourceDelegate

/**
 * A no-op [ReplayVideoSource] implementation that ignores all delegate subscriptions.
 */
class EmptyReplayVideoSource : ReplayVideoSource() {
    override fun subscribe(sessionDelegate: SessionDelegate) {
    }

    override fun subscribe(videoSourceDelegate: VideoSourceDelegate) {
    }

    override fun unsubscribe(sessionDelegate: SessionDelegate) {
    }

    override fun unsubscribe(videoSourceDelegate: VideoSourceDelegate) {
    }
}
