/*
 * Checks ImagePublisher, which reads the image files of an asset folder and publishes each one as
 * a CameraFrame with a matching FrameMeta. setUp packs the test resource folder into a temporary
 * APK and adds it to the application's asset paths, so the folder appears as frames/ among the
 * app's assets. The tests load the publisher with a target frame rate, start the runtime, call
 * publishFrames and then check what the subscribers received.
 */
package com.rennorel.engine.recording.components

import com.rennorel.engine.camera.CameraFrame
import com.rennorel.engine.camera.FrameMeta
import com.rennorel.engine.components.ComponentRuntime
import com.rennorel.engine.image.ImageFormat
import com.rennorel.engine.initializeSdkForTests
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

@RunWith(RobolectricTestRunner::class)
class ImagePublisherTest {
    @Before
    fun setUp() {
        initializeSdkForTests()
        // The host app's assets: an APK holding the folder frames/ (its resources are no part of this test).
        val frames = File(javaClass.getResource("/imagepublisher/frames")!!.toURI())
        val apk = File.createTempFile("assets", ".apk").apply { deleteOnExit() }
        ZipOutputStream(apk.outputStream()).use { zip ->
            frames.listFiles()!!.forEach {
                // The assets/ prefix is where an APK keeps its assets, so each file is found at
                // frames/<name>.
                zip.putNextEntry(ZipEntry("assets/frames/${it.name}"))
                zip.write(it.readBytes())
            }
        }
        val assets = RuntimeEnvironment.getApplication().assets
        // AssetManager's addAssetPath is called through reflection to add the temporary APK.
        assets.javaClass.getMethod("addAssetPath", String::class.java).invoke(assets, apk.path)
    }

    @After
    fun tearDown() = ComponentRuntime.unloadAll()

    @Test
    fun publishesTheImagesOfAnAssetFolderInNameOrderAsCameraFrames() {
        // frames/frame1.png is 6x4 blue, frame2.png 4x2 red; notes.txt is no image.
        val frames = mutableListOf<Pair<CameraFrame, List<Byte>>>()
        val metas = mutableListOf<FrameMeta>()
        // targetFps = 10 puts consecutive frame timestamps 1/10 = 0.1 s apart.
        val runtime = ComponentRuntime().load(ImagePublisher, ImagePublisherConfig("frames", targetFps = 10))
        runtime.onEvent(CameraFrame) { frames += it to it.image!!.toByteArray().take(4) }
        runtime.onEvent(FrameMeta) { metas += it }
        runtime.start()
        // The assertions follow this call without waiting, so all frames are expected to be
        // delivered by the time it returns.
        ImagePublisher.publishFrames()

        // Two frames in name order, frame1 then frame2, and notes.txt is skipped.
        assertEquals(listOf(6 to 4, 4 to 2), frames.map { (frame, _) -> frame.image!!.width to frame.image!!.height })
        assertEquals(listOf(6 to 4, 4 to 2), frames.map { (frame, _) -> frame.camera.imageDimension.let { it.width to it.height } })
        assertEquals(ImageFormat.BGRA8888, frames[0].first.image!!.format)
        // Opaque blue, then opaque red: the same pixel with red and blue swapped (the host's bitmap memory order
        // decides which comes first).
        val (blue, red) = frames.map { it.second }
        assertEquals(listOf(blue[2], blue[1], blue[0], blue[3]), red)
        // Green is 0, and alpha is 255, which a signed byte holds as -1.
        assertEquals(listOf<Byte>(0, -1), listOf(blue[1], blue[3]))
        assertEquals(setOf<Byte>(0, -1), setOf(blue[0], blue[2]))
        assertEquals(0.1, frames[1].first.timestamp - frames[0].first.timestamp, 1e-9)
        assertEquals(frames.map { it.first.timestamp }, metas.map { it.timestamp })
    }

    @Test
    fun subscribersCanRetainAPublishedFrame() {
        val retained = mutableListOf<Boolean>()
        val runtime = ComponentRuntime().load(ImagePublisher, ImagePublisherConfig("frames", targetFps = 10))
        // A successful retain is released at once, so the frame's count returns to where it was.
        runtime.onEvent(CameraFrame) { frame -> retained += frame.tryRetain().also { if (it) frame.release() } }
        runtime.start()
        ImagePublisher.publishFrames()

        assertEquals(listOf(true, true), retained)
    }
}
