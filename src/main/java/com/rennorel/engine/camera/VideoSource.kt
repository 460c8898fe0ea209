/*
 * Contract for adding and removing VideoSourceDelegate subscribers on a video source.
 */
package com.rennorel.engine.camera

interface VideoSource {
    fun subscribe(videoSourceDelegate: VideoSourceDelegate)
    fun unsubscribe(videoSourceDelegate: VideoSourceDelegate)
}
