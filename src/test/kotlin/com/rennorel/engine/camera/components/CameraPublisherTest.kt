/*
 * Checks CameraPublisher against a hand-driven VideoSource. On start it must subscribe once and
 * then forward frames and their FrameMeta only at the configured rate; on stop it must
 * unsubscribe. FrameFeed.send copies the delegate list before iterating, so a delegate that
 * unsubscribes during delivery does not break the loop. Frames are pushed synchronously, and the
 * main looper is then idled so the published events reach the handlers.
 */
package com.rennorel.engine.camera.components

import android.os.Looper
import com.rennorel.engine.camera.Camera
import com.rennorel.engine.camera.CameraFrame
import com.rennorel.engine.camera.FrameCopy
import com.rennorel.engine.camera.FrameMeta
import com.rennorel.engine.camera.VideoSource
import com.rennorel.engine.camera.VideoSourceDelegate
import com.rennorel.engine.components.ComponentRuntime
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.initializeSdkForTests
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CameraPublisherTest {
    /** Test input: hands each frame to the delegates subscribed to it, as a camera session does. */
    private class FrameFeed : VideoSource {
        val delegates = mutableListOf<VideoSourceDelegate>()
        override fun subscribe(videoSourceDelegate: VideoSourceDelegate) { delegates += videoSourceDelegate }
        override fun unsubscribe(videoSourceDelegate: VideoSourceDelegate) { delegates -= videoSourceDelegate }
        fun send(frame: CameraFrame) = delegates.toList().forEach { it.session(frame) }
    }

    @Before
    fun setUp() = initializeSdkForTests()

    @After
    fun tearDown() = ComponentRuntime.unloadAll()

    @Test
    fun publishesFramesAndTheirMetaAtTheTargetRateAndDropsTheRest() {
        val feed = FrameFeed()
        val frames = mutableListOf<CameraFrame>()
        val metas = mutableListOf<FrameMeta>()
        val runtime = ComponentRuntime().load(CameraPublisher, CameraPublisherConfig(source = feed, targetFps = 10))
        runtime.onEvent(CameraFrame) { frames += it }.onEvent(FrameMeta) { metas += it }
        runtime.start()
        // start must register exactly one delegate with the source.
        assertEquals(1, feed.delegates.size)

        // One second of a 30 fps camera: only every third frame fits the 10 fps target.
        val camera = Camera()
        // Timestamps are 1.0 + k/30 s for k 0..29, and the image is null because only timing and
        // metadata are checked.
        repeat(30) { k -> feed.send(FrameCopy(null, camera, Rotation.Rotate90Degree, 1.0 + k / 30.0)) }
        shadowOf(Looper.getMainLooper()).idle()

        // Kept frames are k = 0, 3, …, 27, i.e. 1.0, 1.1, …, 1.9 s.
        val expected = (0 until 30 step 3).map { 1.0 + it / 30.0 }
        assertEquals(expected, frames.map { it.timestamp })
        assertEquals(expected, metas.map { it.timestamp })
        assertTrue(metas.all { it.camera == camera && it.rotation == Rotation.Rotate90Degree })

        runtime.stop()
        // stop must remove the publisher's delegate from the source.
        assertTrue(feed.delegates.isEmpty())
    }
}
