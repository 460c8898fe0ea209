/*
 * Checks two lifecycle cases of VideoRecorder under Robolectric, with a video source whose
 * subscribe and unsubscribe do nothing, so frames never come from it. One test starts, stops and
 * starts again, joining the first recording's handler thread in between. The other hands the
 * recorder a codec config buffer from a shadow encoder and stops before any data buffer arrives.
 * Each recording writes into a temporary folder that JUnit creates and removes for every test.
 */
package com.rennorel.engine.ar

import android.media.MediaCodec
import android.media.MediaFormat
import com.rennorel.engine.camera.VideoSource
import com.rennorel.engine.camera.VideoSourceDelegate
import com.rennorel.engine.device.Rotation
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaCodec

@RunWith(RobolectricTestRunner::class)
class VideoRecorderTest {
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * JUnit builds a new test instance for each test method, so each test gets a fresh recorder.
     */
    private val recorder = VideoRecorder(object : VideoSource {
        override fun subscribe(videoSourceDelegate: VideoSourceDelegate) {}
        override fun unsubscribe(videoSourceDelegate: VideoSourceDelegate) {}
    }, VideoCodec.H264)

    @Test
    fun aStoppedRecorderRecordsAgain() {
        recorder.startRecording(folder.root.path, "first.mp4")
        // Read while the first recording runs, so the join below waits on that recording's thread.
        val firstThread = recorder.handlerThread
        recorder.stopRecording()
        // The first recording's thread has ended before the next one starts.
        firstThread.join()

        recorder.startRecording(folder.root.path, "second.mp4")
        recorder.stopRecording()
    }

    @Test
    fun stoppingBeforeAnyDataBufferReleasesTheUnstartedMuxer() {
        // Registers an AVC encoder with 64-byte buffers and a callback that does nothing, so that
        // createEncoderByType below finds an encoder.
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, ShadowMediaCodec.CodecConfig(64, 64) { _, _ -> })
        val codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC).apply {
            configure(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 16, 16), null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            start()
        }
        recorder.startRecording(folder.root.path, "config-only.mp4")
        recorder.rotation = Rotation.Rotate0Degree
        // The codec config buffer creates the muxer; it starts only with the first data buffer.
        recorder.onOutputBufferAvailable(codec, 0, MediaCodec.BufferInfo().apply { set(0, 0, 0, MediaCodec.BUFFER_FLAG_CODEC_CONFIG) })
        assertNotNull(recorder.muxer)

        recorder.stopRecording()
        codec.release()

        // Stopping with a muxer that was created but never started must still leave the recorder
        // not recording.
        assertFalse(recorder.recording)
    }
}
