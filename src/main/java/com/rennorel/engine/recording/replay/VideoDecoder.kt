/*
 * Decodes a recorded video file, with an optional metadata track, into a stream of camera or AR
 * frames backed by pooled image copies. In strict mode a HandlerThread drives MediaCodec
 * asynchronously: its callback copies each decoded image into a bounded queue, and nextFrame only
 * polls that queue. Otherwise each nextFrame call synchronously feeds one input sample and pulls
 * one output buffer on the caller's thread. A semaphore caps how many decoded frames can be
 * outstanding, and a permit is returned when a frame's reference count reaches zero. When metadata
 * is used, serialized frame samples are decoded from CBOR and paired with decoded images in
 * arrival order.
 */
package com.rennorel.engine.recording.replay

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import com.rennorel.engine.ar.ARFrame
import com.rennorel.engine.ar.ARPlane
import com.rennorel.engine.ar.internal.ARFrameMeta
import com.rennorel.engine.buffer.ByteBufferPool
import com.rennorel.engine.camera.Camera
import com.rennorel.engine.camera.CameraFrame
import com.rennorel.engine.camera.ImageDimension
import com.rennorel.engine.camera.internal.CameraFrameMeta
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.image.AndroidImage
import com.rennorel.engine.image.Image
import com.rennorel.engine.io.AssetLoader
import com.rennorel.engine.io.openAssetFileDescriptor
import com.rennorel.engine.logging.Logger
import java.io.File
import java.io.IOException
import java.net.URI
import java.nio.ByteBuffer
import java.util.concurrent.BlockingDeque
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.Semaphore
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.serialization.BinaryFormat
import kotlinx.serialization.KSerializer
import kotlinx.serialization.cbor.Cbor

/**
 * Construction opens the source and starts the codec, so it throws IOException or
 * IllegalArgumentException for an unreadable source or a file without a video track; stop or
 * dispose must be called to free the codec, extractor and pool.
 */
class VideoDecoder @Throws(IOException::class) constructor(val config: VideoDecoderConfig) : VideoFrameDecoder {
    /**
     * One permit per frame that may be held at once; the decoder callback blocks on it, which
     * throttles decoding until consumers release frames.
     */
    private val maxImages: Semaphore = Semaphore(config.maxImagesCount)
    private var arTrackId: Int? = null
    private var decoderThread: DecoderThread? = null
    private lateinit var decoder: MediaCodec
    private lateinit var extractor: MediaExtractor
    private lateinit var mediaFormat: MediaFormat
    private var sawInputEOS: Boolean = false
    private var sawOutputEOS: Boolean = false
    private var withAr: Boolean = false
    private val pool: ByteBufferPool = ByteBufferPool(3 * 2 * config.maxImagesCount)
    /**
     * Metadata samples decoded from the metadata track, consumed in FIFO order by the strict-mode
     * nextFrame when it pairs them with images.
     */
    private val metadata = LinkedBlockingDeque<CameraFrame>()
    private lateinit var imageQueue: BlockingDeque<Image>
    private lateinit var arFrameQueue: BlockingDeque<ARFrame>

    /**
     * Written by stop on the caller's thread and read on the decoder thread, so callbacks that
     * race with shutdown return early instead of touching a released codec.
     */
    @Volatile
    private var isStopped = false
    private var videoTrackId = -1
    override var rotation: Rotation = Rotation.Rotate0Degree

    // MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible
    private val colorFormat = 2135033992

    /**
     * Strict mode starts the codec asynchronously here; the queues must exist before
     * startDecoding, because callbacks may begin as soon as the codec starts.
     */
    init {
        if (config.withStrictMode) {
            arFrameQueue = LinkedBlockingDeque<ARFrame>(config.maxImagesCount)
            if (config.useVideoMetadata) {
                imageQueue = LinkedBlockingDeque<Image>(config.maxImagesCount)
            }
            decoderThread = DecoderThread().apply {
                start()
                startDecoding()
            }
        } else {
            prepareDecoder()
            decoder.start()
        }
    }

    /**
     * Each frame is released as soon as the consumer asks for the next one, so a consumer that
     * keeps a frame beyond one iteration must call retain on it; the sequence ends at the first
     * null from nextFrame.
     */
    val frames: Sequence<CameraFrame> = sequence {
        while (true) {
            val nextFrame = nextFrame()
            if (nextFrame == null) {
                break
            }
            yield(nextFrame)
            nextFrame.release()
        }
    }

    val metadataFormat: BinaryFormat = Cbor

    /**
     * This initializer runs after the init block, so it sees the withAr value set by
     * prepareDecoder; moving it above init would always select CameraFrameMeta.
     */
    private val serializer: KSerializer<out CameraFrame> =
        if (withAr) {
            ARFrameMeta.serializer()
        } else {
            CameraFrameMeta.serializer()
        }

    /**
     * In strict mode the stream is only finished once the decoder has emitted end of stream and
     * the queue that nextFrame reads has also been drained.
     */
    override val isFinished: Boolean
        get() = if (config.withStrictMode) {
            sawOutputEOS && (if (config.useVideoMetadata) imageQueue.isEmpty() else arFrameQueue.isEmpty())
        } else {
            sawOutputEOS
        }

    /**
     * Returns null once finished or stopped; in non-strict mode it may also return null when no
     * output was ready within the retry window, before end of stream.
     */
    override fun nextFrame(): CameraFrame? {
        if (isFinished || isStopped) {
            return null
        }

        var frame: CameraFrame? = null
        if (config.withStrictMode && decoderThread != null) {
            // With metadata, the loop polls for an image every 100 ms and then waits for its
            // metadata sample. Otherwise it polls frames every 100 ms. Either way it gives up with
            // null once the decoder reports end of stream.
            do {
                frame = if (config.useVideoMetadata) {
                    imageQueue.poll(100, java.util.concurrent.TimeUnit.MILLISECONDS)?.let {
                        // take blocks until a metadata sample exists, so each image is matched
                        // with the oldest unconsumed metadata sample.
                        DecodedCameraFrame(metadata.take(), it)
                    }
                } else {
                    arFrameQueue.poll(100, java.util.concurrent.TimeUnit.MILLISECONDS)
                }
            } while (frame == null && !sawOutputEOS)
        } else {
            if (sawOutputEOS) {
                logger.info { "No more images: end of decoder" }
            } else {
                // Feeds at most one video sample, and with metadata any metadata samples in front
                // of it, before trying to dequeue a single output buffer.
                maybeAdvanceInputStream()
                frame = extractImage(config.isMirroredVideo)
            }
        }
        return frame
    }

    @Throws(InterruptedException::class)
    override fun nextFrame(meta: ARFrameMeta): CameraFrame? {
        if (isStopped) return null

        if (config.withStrictMode && decoderThread != null) {
            val frame = arFrameQueue.poll(
                10L,
                java.util.concurrent.TimeUnit.SECONDS,
            ) ?: return null

            return object : ARFrame by meta {
                private val refCount = AtomicInteger(1)

                override val image: Image = frame.image!!

                /**
                 * The camera from the caller's metadata is copied with the decoded image's real
                 * width and height, which can differ from the recorded camera.
                 */
                override val camera: Camera = meta.camera.copy(
                    imageDimension =
                        ImageDimension(
                            frame.image!!.width,
                            frame.image!!.height,
                        ),
                )

                /**
                 * Reference counting is forwarded to the wrapped frame, which owns the image and
                 * the semaphore permit.
                 */
                override fun retain() {
                    frame.retain()
                    refCount.incrementAndGet()
                }

                override fun release() {
                    // The wrapped frame gives back its own permit when its refCount reaches zero.
                    frame.release()
                    refCount.decrementAndGet()
                }
            }
        } else {
            if (sawOutputEOS) {
                logger.info { "No more images: end of decoder" }
                return null
            }
            maybeAdvanceInputStream()
            val frame = extractImage(config.isMirroredVideo)
            return frame?.let {
                val img = frame.image!!
                meta.updateImageAndCameraImageDimension(img)
            }
        }
    }

    private fun maybeAdvanceInputStream() {
        if (!sawInputEOS) {
            // A timeout of -1 blocks until the codec offers an input buffer.
            handleInputBuffer(decoder.dequeueInputBuffer(-1L))
        }
    }

    /**
     * Reached from the synchronous path and from the codec callback; the input buffer must end up
     * queued either with a video sample or with an end-of-stream flag.
     */
    private fun handleInputBuffer(inputBufferId: Int) {
        try {
            if (inputBufferId >= 0) {
                val trackIndex = extractor.sampleTrackIndex
                when (trackIndex) {
                    // Metadata samples do not go to the codec: each is decoded and stored, the
                    // extractor advances, and the same input buffer is retried so that it is
                    // eventually filled by the next video sample.
                    arTrackId -> {
                        if (config.useVideoMetadata) {
                            val meta = decodeMetadata()
                            meta?.let { metadata.put(meta) }
                            if (extractor.advance()) {
                                handleInputBuffer(inputBufferId)
                            }
                        }
                    }

                    videoTrackId -> {
                        val inputBuffer =
                            decoder.getInputBuffer(inputBufferId)
                                ?: throw IllegalStateException("Index is not a dequeue input buffer")

                        // A negative size means the extractor has no more data for this track, so
                        // an empty buffer flagged end of stream is queued instead.
                        val sampleSize = extractor.readSampleData(inputBuffer, 0)
                        if (sampleSize < 0) {
                            decoder.queueInputBuffer(inputBufferId, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                            sawInputEOS = true
                        } else {
                            val presentationTimeUs = extractor.sampleTime
                            decoder.queueInputBuffer(inputBufferId, 0, sampleSize, presentationTimeUs, 0)
                            // Advancing only after queueing ensures that sampleTrackIndex and
                            // sampleTime describe the next sample on the following call.
                            extractor.advance()
                        }
                    }

                    -1 -> {
                        // The extractor reports -1 when no samples remain; an empty end-of-stream
                        // buffer lets the codec flush and later emit an output buffer carrying
                        // that flag.
                        decoder.queueInputBuffer(inputBufferId, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                        sawInputEOS = true
                    }
                }
            }
        } catch (e: IllegalStateException) {
            // The codec throws IllegalStateException once it has been stopped, so failures during
            // shutdown are only logged.
            logger.info { "Decoder stopped. Unable to get input buffer $inputBufferId from codec" }
        }
    }

    @Throws(InterruptedException::class)
    private fun extractImage(isMirrored: Boolean): ARFrame? {
        val bufferInfo = MediaCodec.BufferInfo()
        // Waits up to 200 ms (the value is in microseconds) for decoded output.
        var outputBufferId = decoder.dequeueOutputBuffer(bufferInfo, 200000L)

        val codes = listOf(
            MediaCodec.INFO_TRY_AGAIN_LATER,
            MediaCodec.INFO_OUTPUT_FORMAT_CHANGED,
            MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED,
        )

        // With the first call plus ten retries, an informational result can keep this method
        // waiting for up to about 11 × 200 ms = 2.2 s before it gives up with null.
        var triesLeft = 10

        while (outputBufferId in codes) {
            if (triesLeft-- > 0) {
                logger.debug { "Retrying: Image for output buffer $outputBufferId" }

                // The new output format is kept so that later reads use the format the codec
                // actually produces.
                if (outputBufferId == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) mediaFormat = decoder.outputFormat
                outputBufferId = decoder.dequeueOutputBuffer(bufferInfo, 200000L)
            } else {
                break
            }
        }
        if (outputBufferId >= 0) {
            try {
                val decodedImage = handleOutputBuffer(outputBufferId, bufferInfo)

                decodedImage ?: return null

                // The timestamp is in seconds from the recording start: initialTimestamp 10.0 and
                // presentationTimeUs 1,500,000 give 11.5.
                val meta =
                    createFrameMeta(
                        ImageDimension(decodedImage.width, decodedImage.height),
                        config.initialTimestamp +
                            bufferInfo.presentationTimeUs / 1_000_000.toDouble(),
                        config.forcedVideoRotationTo,
                        config.lensFacing,
                    )

                // The codec image is copied into a pooled buffer, because its memory is reused
                // once the output buffer is released in finally below.
                return DecodedArFrame(
                    meta,
                    AndroidImage.copyFrom(decodedImage, pool, isMirrored, decodedImage.cropRect),
                )
            } finally {
                decoder.releaseOutputBuffer(outputBufferId, false)
            }
        } else {
            logger.warn("""Warning: No image for output buffer $outputBufferId""")
            return null
        }
    }

    @Throws(InterruptedException::class)
    private fun handleOutputBuffer(
        outputBufferId: Int,
        bufferInfo: MediaCodec.BufferInfo,
    ): android.media.Image? {
        // Returns the codec-owned image for this output buffer, or null on end of stream, an empty
        // buffer, a stopped decoder or a codec failure.
        if (isStopped) return null

        if (bufferInfo.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
            // The end-of-stream buffer carries no image; setting this flag makes isFinished true
            // and ends both nextFrame loops.
            sawOutputEOS = true
            return null
        } else {
            try {
                if (bufferInfo.size != 0) {
                    val presentationTimeUs = bufferInfo.presentationTimeUs

                    // An optional delay in milliseconds before each frame is handed out,
                    // throttling decoding to simulate real-time playback.
                    if (config.withFrameDelay > 0) Thread.sleep(config.withFrameDelay)

                    val decodedImage =
                        decoder.getOutputImage(
                            outputBufferId,
                        ) ?: throw IllegalStateException("Index is not a dequeue output buffer / image frame")
                    return decodedImage
                } else {
                    logger.warn("""Warning: No image for output buffer $outputBufferId""")
                }
            } catch (e: IllegalStateException) {
                logger.info { "Decoder stopped. Unable to get output buffer $outputBufferId from codec" }
            }
            return null
        }
    }

    /**
     * Its looper runs every codec callback, so input feeding, image copying and the semaphore wait
     * all happen on this one thread.
     */
    inner class DecoderThread : HandlerThread("VideoDecoderThread") {
        inner class DecoderCallback : MediaCodec.Callback() {
            override fun onInputBufferAvailable(
                codec: MediaCodec,
                inputBufferId: Int,
            ) {
                handleInputBuffer(inputBufferId)
            }

            override fun onOutputBufferAvailable(
                codec: MediaCodec,
                outputBufferId: Int,
                info: MediaCodec.BufferInfo,
            ) {
                if (isStopped) {
                    return
                }
                // Null here covers end of stream, empty buffers and shutdown, and no frame is
                // produced for any of these.
                val decodedImage = handleOutputBuffer(outputBufferId, info) ?: return

                // The copy is made before waiting on the semaphore, so the codec buffer is read
                // while it is still valid even if the wait is long.
                val image = AndroidImage.copyFrom(decodedImage, pool, config.isMirroredVideo, decodedImage.cropRect)

                // Blocks this decoder thread when maxImagesCount frames are outstanding;
                // stopDecoder releases extra permits so that this wait can end during shutdown.
                maxImages.acquire()
                try {
                    if (config.useVideoMetadata) {
                        // With metadata, only the image is queued; nextFrame builds the frame once
                        // it takes the matching metadata sample.
                        imageQueue.put(image)
                    } else {
                        val meta =
                            createFrameMeta(
                                ImageDimension(decodedImage.width, decodedImage.height),
                                config.initialTimestamp +
                                    info.presentationTimeUs / 1_000_000.toDouble(),
                                config.forcedVideoRotationTo,
                                config.lensFacing,
                            )
                        arFrameQueue.put(DecodedArFrame(meta, image))
                    }
                } catch (e: IllegalStateException) {
                    if (!isStopped) {
                        logger.warn(e, "Unable to copy image.")
                    }
                } finally {
                    try {
                        // The output buffer is always returned to the codec, even when queueing
                        // fails, or the codec would run out of output buffers and stall.
                        codec.releaseOutputBuffer(outputBufferId, false)
                    } catch (e: IllegalStateException) {
                        if (!isStopped) {
                            logger.warn(e, "Unable to release output buffer")
                        }
                    }
                }
            }

            override fun onOutputFormatChanged(
                codec: MediaCodec,
                format: MediaFormat,
            ) {
                logger.info { "Image format changed : $format" }
                // Written on the decoder thread; the synchronous path updates the same field in
                // extractImage.
                mediaFormat = format
            }

            override fun onError(
                codec: MediaCodec,
                e: MediaCodec.CodecException,
            ) {
                logger.error(e, "Failure while decoding the video")
            }
        }

        @Throws(IOException::class)
        fun startDecoding() {
            prepareDecoder()

            logger.info {"Starting decoder for ${decoder.name}."}
            // A Handler on this thread's looper makes the codec deliver its callbacks here instead
            // of on the constructing thread.
            decoder.setCallback(DecoderCallback(), Handler(looper))

            decoder.start()
        }
    }

    private fun decodeMetadata(): CameraFrame? {
        // getSampleSize only exists from API 28; older versions fall back to a fixed-size buffer.
        val sampleSize: Long = if (Build.VERSION.SDK_INT >= 28) extractor.sampleSize else 8096L
        if (sampleSize <= 0) return null

        val buffer = ByteBuffer.allocate(sampleSize.toInt())

        if (extractor.readSampleData(buffer, 0) == -1) {
            return null
        }

        val byteArray = buffer.array()
        // The whole backing array is decoded, so the fixed-size fallback also passes any unused
        // bytes after the sample.
        return metadataFormat.decodeFromByteArray(serializer, byteArray)
    }


    /**
     * Keeps the metadata's rotation, timestamp and uid but reports the decoded image's dimensions;
     * it starts with one reference held by whoever receives it.
     */
    private open inner class DecodedCameraFrame(delegate: CameraFrame, override val image: Image) : CameraFrame {
        private val refCount = AtomicInteger(1)

        override val rotation: Rotation = delegate.rotation
        override val timestamp: Double = delegate.timestamp
        override val camera: Camera =
            delegate.camera.copy(
                imageDimension =
                    ImageDimension(
                        image.width,
                        image.height,
                    ),
            )
        override val uid: Long = delegate.uid

        override fun retain() {
            image.retain()
            refCount.incrementAndGet()
        }

        override fun release() {
            image.release()
            // The semaphore permit is returned only when the last reference is released, so retain
            // delays it.
            if (refCount.decrementAndGet() <= 0) {
                maxImages.release()
            }
        }
    }

    private inner class DecodedArFrame(delegate: ARFrame, image: Image) :
        DecodedCameraFrame(delegate, image),
        ARFrame {
        override val trackablePlanes: Collection<ARPlane> = delegate.trackablePlanes
    }

    @Throws(IOException::class)
    private fun prepareDecoder() {
        // The order matters: the extractor must exist before its tracks are inspected, and the
        // tracks must be selected before samples are read.
        extractor = createMediaExtractor()

        fetchVideoRotationAndImageDimension()

        videoTrackId = selectTrack(extractor)
        if (videoTrackId == -1) {
            throw java.lang.IllegalArgumentException("No video track found")
        }

        if (config.useVideoMetadata) {
            arTrackId = selectTrack(extractor, "application/")
            // The mime of the metadata track decides whether samples are decoded as AR frame
            // metadata or as plain camera frame metadata.
            withAr = extractor.getTrackFormat(arTrackId!!).getString("mime") == "application/ar"
            if (arTrackId != -1) {
                arTrackId?.let { extractor.selectTrack(it) }
            }
        }
        extractor.selectTrack(videoTrackId)

        mediaFormat = extractor.getTrackFormat(videoTrackId)
        val mime = requireNotNull(mediaFormat.getString(MediaFormat.KEY_MIME))

        decoder = MediaCodec.createDecoderByType(mime)

        val codecCaps = decoder.codecInfo.getCapabilitiesForType(mime)
        // The flexible YUV format is required because images are read with getOutputImage and
        // copied; codecs that lack it are rejected.
        if (codecCaps.colorFormats.contains(colorFormat)) {
            mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat)
            logger.debug { "set decode color format to type $colorFormat" }
        } else {
            throw java.lang.IllegalStateException(
                "unable to set decode color format, color format type " +
                    "$colorFormat not supported",
            )
        }
        // No output surface is given, so decoded frames stay in codec buffers that can be read as
        // Image objects.
        decoder.configure(mediaFormat, null, null, 0)
    }

    @Throws(IOException::class)
    private fun createMediaExtractor(): MediaExtractor {
        val extractor = MediaExtractor()
        try {
            // Strings without one of the three accepted schemes, such as plain paths, raise
            // IllegalArgumentException and fall through to the path and asset handling below.
            val file = URI.create(config.videoSource)
            if (!arrayOf("http", "https", "file").contains(file.scheme)) {
                throw IllegalArgumentException("Only http, https and file is supported for videoSource URI")
            }
            extractor.setDataSource(file.toString())
        } catch (e: IllegalArgumentException) {
            if (!config.videoSource.startsWith('/') &&
                !File(config.videoSource).exists()
            ) {
                try {
                    val assetFilePath = AssetLoader.openAssetFileDescriptor(config.videoSource)
                    // A negative declared length means the asset's length is unknown, so the whole
                    // descriptor is used instead of an offset and length range.
                    if (assetFilePath.declaredLength < 0) {
                        extractor.setDataSource(assetFilePath.fileDescriptor)
                    } else {
                        extractor.setDataSource(
                            assetFilePath.fileDescriptor,
                            assetFilePath.startOffset,
                            assetFilePath.declaredLength,
                        )
                    }
                } catch (ioException: java.io.IOException) {
                    // If the asset cannot be opened, the raw string is passed to the extractor as
                    // a last attempt.
                    extractor.setDataSource(config.videoSource)
                }
            } else {
                extractor.setDataSource("file://${config.videoSource}")
            }
        }
        return extractor
    }

    /**
     * Sets only rotation, from each video track's rotation-degrees key; angles other than 0, 90,
     * 180 or 270 fall back to no rotation, and with several video tracks the last one wins.
     */
    private fun fetchVideoRotationAndImageDimension() {
        for (i in 0 until extractor.trackCount) {
            val format = extractor.getTrackFormat(i)
            val mime = format.getString(MediaFormat.KEY_MIME)
            if (mime?.startsWith("video/") == true) {
                if (format.containsKey("rotation-degrees")) {
                    rotation =
                        when (format.getInteger("rotation-degrees")) {
                            0 -> Rotation.Rotate0Degree
                            90 -> Rotation.Rotate90Degree
                            180 -> Rotation.Rotate180Degree
                            270 -> Rotation.Rotate270Degree
                            else -> Rotation.Rotate0Degree
                        }
                } else {
                    Logger("VideoRotationAndDimension")
                        .warn("\"rotation-degrees\" not found in format, assuming Rotate0Degree")
                }
            }
        }
    }

    /**
     * Idempotent: isStopped is set before the codec is torn down, so a second call and any racing
     * callbacks do nothing.
     */
    override fun stop() {
        if (!isStopped) {
            logger.info { "Stopping video decoder" }
            isStopped = true
            stopDecoder()
            pool.clear()
            pool.dispose()
        }
    }

    private fun stopDecoder() {
        decoder.stop()
        decoder.release()
        extractor.release()

        if (config.withStrictMode && decoderThread != null) {
            decoderThread!!.quitSafely()
            // Releasing each queued frame gives its pooled image and permit back before the pool
            // is cleared.
            while (!arFrameQueue.isEmpty()) {
                val it = arFrameQueue.take()
                it.release()
            }
            // Extra permits wake a decoder thread that is blocked in acquire, so it can see
            // isStopped and finish.
            maxImages.release(config.maxImagesCount)
        }
    }

    override fun dispose() {
        stop()
    }

    companion object {
        private val logger = Logger("VideoDecoder")

        /**
         * Returns the index of the first track whose mime starts with the prefix, or -1 if none
         * does; a track without a mime makes requireNotNull throw.
         */
        private fun selectTrack(
            extractor: MediaExtractor,
            mimePrefix: String = "video/",
        ): Int {
            val numTracks = extractor.trackCount
            for (i in 0 until numTracks) {
                val format = extractor.getTrackFormat(i)
                val mime = requireNotNull(format.getString(MediaFormat.KEY_MIME))
                if (mime.startsWith(mimePrefix)) {
                    logger.info { "Extractor selected track $i ($mime): $format" }
                    return i
                }
            }
            return -1
        }
    }
}
