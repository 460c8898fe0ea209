/*
 * Replays images from an asset folder as camera frames on the event bus, one at a time, so
 * analytics can be driven with a fixed input. start stores the bus and config. Each publishFrames
 * call then lists the folder, keeps the image files and sorts their names as plain strings, so
 * frame10.png comes before frame2.png. For each image it builds a frame through nextFrame and
 * createFrameMeta, publishes a CameraFrame and a FrameMeta, waits for the bus to go idle and
 * releases the frame. Frame timestamps are spaced 1/targetFps apart, starting from a reference
 * taken when the run begins.
 */
package com.rennorel.engine.recording.components

import com.rennorel.engine.annotations.InternalCoachAPI
import com.rennorel.engine.camera.Camera
import com.rennorel.engine.camera.CameraFrame
import com.rennorel.engine.camera.FrameMeta
import com.rennorel.engine.camera.ImageDimension
import com.rennorel.engine.camera.internal.CameraFrameMeta
import com.rennorel.engine.components.Component
import com.rennorel.engine.components.ProducedEventDescriptor
import com.rennorel.engine.components.ProducedEvents
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.concurrent.property.threadSafe
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.image.Image
import com.rennorel.engine.io.AssetLoader
import com.rennorel.engine.io.listDirectory
import com.rennorel.engine.logging.Logger
import com.rennorel.engine.pipeline.Pipeline
import com.rennorel.engine.time.monotonicTimeFraction
import java.io.IOException
import kotlin.jvm.Throws

@InternalCoachAPI
object ImagePublisher : Component<ImagePublisherConfig>() {
    override val category: String = "Core"
    override val title: String = "Image Publisher"
    override val description: String =
        """
            Image publisher read the images from the configured folder and publishes them as a CameraFrame.
            Images will be published as per the natural order of file name.
        """.trimIndent()
    override val useCase: String =
        "Used for analyzing the behaviour of analytics by sending then determined input."
    override val limitations: String = ""

    /**
     * Set in start and read in publishFrames; kept in threadSafe properties.
     */
    private var config by threadSafe(ImagePublisherConfig())
    private var bus by threadSafe<TypeDispatcher?>(null)
    /**
     * Base timestamp for the current run, reset on each publishFrames call; frame n is stamped
     * with this value plus n/targetFps.
     */
    private var referenceTimestamp by threadSafe<Double>(0.0)
    private val logger = Logger("ImageReplaySource")

    override fun produces() = ProducedEvents(listOf(ProducedEventDescriptor(CameraFrame)))

    /**
     * Contributes no pipelines; frames reach the bus only through explicit publishFrames calls.
     */
    override fun pipelinesFor(
        bus: TypeDispatcher,
        config: ImagePublisherConfig
    ): List<Pipeline> = emptyList()

    override fun instantiateConfig(): ImagePublisherConfig = ImagePublisherConfig()

    override fun start(
        bus: TypeDispatcher,
        config: ImagePublisherConfig
    ) {
        // Stored so that publishFrames can run later without arguments.
        this.bus = bus
        this.config = config
        super.start(bus, config)
    }

    /**
     * Returns null and publishes nothing until start has stored a bus; otherwise it handles the
     * whole folder before returning.
     */
    @Throws(IOException::class)
    fun publishFrames() = bus?.let { publishFrames(config, it) }

    @Throws(IOException::class)
    private fun publishFrames(
        config: ImagePublisherConfig,
        bus: TypeDispatcher
    ) {
        var currentFrame = 0

        referenceTimestamp = monotonicTimeFraction()

        val imageFolder = config.imageFolder

        // Matches a run of non-space characters that ends in jpg, jpeg, png, gif or bmp, in any
        // case. Because containsMatchIn is used, a name with spaces still qualifies: "my shot.PNG"
        // matches on "shot.PNG".
        val imageFileExtensionRegex = Regex("([^\\s]+(\\.(?i)(jpe?g|png|gif|bmp))$)")

        // Get the list of images from the provided folder which might not be in proper order
        val imageList =
            AssetLoader.listDirectory(imageFolder).filter { imageFile ->
                imageFileExtensionRegex.containsMatchIn(imageFile)
            }

        // An empty result only logs a warning, and the loop below then publishes nothing.
        if (imageList.isEmpty()) {
            logger.warn("No images found in the image folder: $imageFolder")
        }

        // Sort the list of images so they get published in the proper order
        imageList.toList().sorted().forEach { imageFile ->
            val sourceImage = Image.loadImageFromAssets("$imageFolder/$imageFile")

            // currentFrame++ passes the old value, so the first image gets index 0 and exactly the
            // reference timestamp, while the log line after it reports 1.
            val frame = nextFrame(sourceImage, config, currentFrame++)
            logger.info { "About to publish frame number $currentFrame" }
            bus.publish(CameraFrame::class, frame)

            val frameMeta = FrameMeta(frame.timestamp, frame.camera, frame.rotation)
            bus.publish(FrameMeta::class, frameMeta)

            // Release comes after waitUntilIdle; releasing earlier would drop the image while the
            // bus may still be handling the published frame.
            bus.waitUntilIdle()

            frame.release()
        }
    }

    private fun nextFrame(
        sourceImage: Image,
        config: ImagePublisherConfig,
        currentFrame: Int
    ): CameraFrame {
        // Equals 1.0 / targetFps. At 30 fps each frame adds about 0.0333 to the reference, so
        // frame 3 lands at the reference plus 0.1.
        val msPerFrame = 1000.0 / (config.targetFps * 1000.0)
        val timeStamp = referenceTimestamp + currentFrame * msPerFrame

        val frameMetaData = createFrameMeta(sourceImage, config, timeStamp)

        // The frame hands reference counting to the source image and takes its metadata from
        // frameMetaData, with the camera dimension set from the loaded image.
        return object : CameraFrame {
            override val image: Image = sourceImage

            override val camera: Camera =
                frameMetaData.camera.copy(
                    imageDimension =
                        ImageDimension(
                            sourceImage.width,
                            sourceImage.height
                        )
                )

            override fun retain() = sourceImage.retain()

            override fun release() = sourceImage.release()

            override fun tryRetain() = sourceImage.tryRetain()

            override fun unixTime(): Long = frameMetaData.unixTime()

            override val rotation: Rotation
                get() = frameMetaData.rotation

            override val timestamp: Double
                get() = frameMetaData.timestamp

            override val uid: Long
                get() = frameMetaData.uid
        }
    }

    /**
     * Builds a camera whose size comes from the image, with intrinsics estimated from that size
     * and sensor rotation and lens facing taken from config. Frame rotation is fixed at
     * Rotate0Degree. nextFrame always passes timestamp, so the default is never used there.
     */
    private fun createFrameMeta(
        image: Image,
        config: ImagePublisherConfig,
        timestamp: Double = monotonicTimeFraction()
    ) = CameraFrameMeta(
        camera =
            Camera(
                intrinsicsMatrix = Camera.estimateIntrinsicsMatrix(ImageDimension(image.width, image.height)),
                imageDimension = ImageDimension(image.width, image.height),
                sensorRotation = config.rotation,
                lensFacing = config.lensFacing
            ),
        rotation = Rotation.Rotate0Degree,
        timestamp = timestamp
    )
}
