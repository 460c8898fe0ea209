/*
 * Encodes frames from a video source into an MP4 file with MediaCodec in asynchronous mode.
 * startRecording subscribes this recorder to the source. For each frame, session lazily creates
 * the encoder, waits for a free input index from onInputBufferAvailable, copies the image into
 * that buffer and queues the frame on muxerQueue. On the handler thread, onOutputBufferAvailable
 * builds the muxer from the codec-config buffer and starts it at the first data buffer. It then
 * pairs each encoded buffer with the oldest queued frame to write the video sample and that
 * frame's metadata. stopRecording tears down the encoder, the thread and the muxer in that order.
 */
package com.rennorel.engine.ar

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.MediaMuxer
import android.os.Build
import android.os.Handler
import android.os.HandlerThread

import com.rennorel.engine.ar.internal.ARFrameMeta
import com.rennorel.engine.camera.CameraFrame
import com.rennorel.engine.camera.VideoSource
import com.rennorel.engine.camera.VideoSourceDelegate
import com.rennorel.engine.camera.internal.CameraFrameMeta
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.image.AndroidImage
import com.rennorel.engine.image.Image
import com.rennorel.engine.logging.NamedLogger
import com.rennorel.engine.time.toMicroseconds

import java.io.File
import java.nio.ByteBuffer
import java.util.concurrent.LinkedBlockingDeque

import kotlinx.serialization.BinaryFormat
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.cbor.Cbor

/**
 * Outputs an H.264 or HEVC compressed video for the given AugmentedRealitySource or VideoSource.
 *
 * The video can be played in a native video player. On API 26 and later the per-frame
 * metadata is written to an additional track of the container.
 */
public open class VideoRecorder internal constructor(source: VideoSource, codec: VideoCodec, withAr: Boolean) :
  MediaCodec.Callback(),
  VideoSourceDelegate {
  /**
   * Plain video sources record with withAr false, so each frame's metadata is written as
   * CameraFrameMeta.
   */
  public constructor(videoSource: VideoSource, codec: VideoCodec) : this(videoSource, codec, false)

  /**
   * withAr true lets ARFrame outputs carry ARFrameMeta and labels the metadata track
   * "application/ar".
   */
  public constructor(arSource: AugmentedRealitySource, codec: VideoCodec) : this(GenericVideoSource(arSource), codec, true)

  public val source: VideoSource = source
  public val withAr: Boolean = withAr
  public val mimeType: String = when (codec) {
    VideoCodec.H264 -> MediaFormat.MIMETYPE_VIDEO_AVC
    VideoCodec.H265 -> MediaFormat.MIMETYPE_VIDEO_HEVC
  }

  public var recording: Boolean = false
  /**
   * Set by startRecording before subscribing, and read when the muxer is created on the first
   * codec-config output.
   */
  public lateinit var containerPath: String
  public lateinit var videoFormat: MediaFormat
  /**
   * Assigned on every frame before any encoder exists, so it is already set when the codec-config
   * buffer builds the muxer's orientation hint.
   */
  public lateinit var rotation: Rotation
  public var videoColorFormat: Int = -1
  /**
   * These stay -1 until the muxer adds its tracks. Below API 26, metaTrackId stays -1, which turns
   * writeMetadataTrack into a no-op.
   */
  public var videoTrackId: Int = -1
  public var metaTrackId: Int = -1

  public var encoder: MediaCodec? = null
  /**
   * Set by the first frame that creates an encoder and cleared only by startRecording. After
   * stopRecording nulls the encoder, frames that still arrive are dropped instead of starting a
   * new encoder.
   */
  public var encoderStarted: Boolean = false
  public var muxer: MediaMuxer? = null
  public var muxerStarted: Boolean = false
  public var handlerThread: HandlerThread = HandlerThread("ARVideoRecorder")

  private val metadataFormat = MediaFormat().apply {
    setString(MediaFormat.KEY_MIME, if (withAr) "application/ar" else "application/camera")
  }

  public var metaDataBus: TypeDispatcher? = null

  @OptIn(ExperimentalSerializationApi::class)
  public val serializer: BinaryFormat = Cbor
  /**
   * Frames are kept in input order and taken one per encoded data buffer, so the nth output is
   * matched with the nth queued frame.
   */
  public val muxerQueue: LinkedBlockingDeque<CameraFrame> = LinkedBlockingDeque<CameraFrame>()
  /**
   * Filled on the handler thread. Because session blocks on take(), it must not run on that
   * thread, or no index could ever arrive.
   */
  private val freeInputBuffers = LinkedBlockingDeque<Int>()

  /**
   * Holds one retained image so that a frame without an image re-encodes the previous one;
   * assigning a new image releases the old one.
   */
  public var lastImage: Image? = null
    set(value) {
      field?.release()
      value?.retain()
      field = value
    }

  public open fun startRecording(videoPath: String, fileName: String) {
    if (recording) {
      logger.warn("VideoRecorder has already been started!")
      return
    }
    recording = true
    encoderStarted = false

    File(videoPath).mkdirs()
    containerPath = File(videoPath, fileName).absolutePath

    // stopRecording replaces a quit thread with a new, unstarted one, so this starts only that
    // fresh thread.
    if (!handlerThread.isAlive) {
      handlerThread.start()
    }

    // Frames reach session only after the path and thread are ready.
    source.subscribe(this)
  }

  private fun startEncoder(width: Int, height: Int): MediaCodec {
    val bpp = 0.074
    val fps = 30
    val keyFrameInterval = 5
    val imageSize = width * height
    videoFormat = MediaFormat.createVideoFormat(mimeType, width, height)
    // Bits-per-pixel estimate plus a fixed per-pixel share
    val bitrate = 12 * imageSize / 5 + (imageSize * fps * 4 * bpp).toInt()
    videoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible)
    videoFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate)
    videoFormat.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR)
    videoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, fps)
    videoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, keyFrameInterval)
    val encoder = MediaCodec.createEncoderByType(mimeType).apply {
      configure(videoFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
      // Reads back the input color format the configured codec actually uses.
      videoColorFormat = inputFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT)
      // Callbacks must be set before start(); once started, onInputBufferAvailable begins filling
      // freeInputBuffers.
      setCallback(this@VideoRecorder, Handler(handlerThread.looper))
      start()
    }
    this.encoder = encoder
    return encoder
  }

  public open fun stopRecording() {
    if (!recording) return
    source.unsubscribe(this)

    encoder?.stop()

    handlerThread.quitSafely()
    // A quit thread can't be started again, so the next recording gets a fresh one.
    handlerThread = HandlerThread("ARVideoRecorder")
    encoder?.release()
    encoder = null

    // The muxer is stopped after the encoder, so no sample is written into a stopped muxer.
    // A muxer that no data buffer started can't be stopped, only released.
    if (muxerStarted) muxer?.stop()
    muxer?.release()
    muxer = null
    reset()

    muxerQueue.clear()
    recording = false
  }

  private fun reset() {
    muxerStarted = false
    lastImage = null
    // These indices belong to the released encoder and can't be used by the next one.
    freeInputBuffers.clear()
  }

  /**
   * Publishes the frame's metadata to the bus, if one is set, and on API 26 and later writes it
   * CBOR-encoded to the metadata track.
   */
  private fun writeMetadataARFrame(frame: ARFrame) {
    val metaData = ARFrameMeta(frame)
    metaDataBus?.publish(ARFrameMeta::class, metaData)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      writeMetadataTrack(frame.timestamp, serializer.encodeToByteArray(ARFrameMeta.serializer(), metaData))
    }
  }

  private fun writeMetadataCameraFrame(frame: CameraFrame) {
    val metaData = CameraFrameMeta(frame)
    metaDataBus?.publish(CameraFrameMeta::class, metaData)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      writeMetadataTrack(frame.timestamp, serializer.encodeToByteArray(CameraFrameMeta.serializer(), metaData))
    }
  }

  private fun writeMetadataTrack(timestamp: Double, data: ByteArray) {
    if (metaTrackId == -1) return
    val info = MediaCodec.BufferInfo().apply {
      // This is the same timestamp conversion session uses for the video sample, so metadata
      // aligns with its video frame.
      presentationTimeUs = timestamp.toMicroseconds()
      offset = 0
      flags = 0
      size = data.size
    }
    muxer?.writeSampleData(metaTrackId, ByteBuffer.wrap(data), info)
  }

  /**
   * Retains the frame. Every path either releases it at once (no usable image, or encoder already
   * torn down) or hands it to muxerQueue, whose consumer releases it after muxing.
   */
  override fun session(didUpdate: CameraFrame) {
    didUpdate.retain()
    rotation = didUpdate.rotation
    val presentationUs = didUpdate.timestamp.toMicroseconds()
    // A frame without an image falls back to lastImage; an image that isn't an AndroidImage drops
    // the frame.
    val image = (didUpdate.image ?: lastImage) as? AndroidImage ?: return didUpdate.release()

    lastImage = image

    var encoder = encoder
    if (encoder == null && encoderStarted) {
      return didUpdate.release()
    }

    if (encoder == null) {
      encoderStarted = true
    }

    if (encoder == null) {
      // The first image's size fixes the encoder size for the whole recording.
      encoder = startEncoder(image.width, image.height)
    }

    // Blocks until the codec reports a free input buffer.
    val index = freeInputBuffers.take()
    val inputBuffer = encoder.getInputBuffer(index)!!
    // The image is written through the Image view, so the whole buffer capacity is queued as the
    // sample size.
    val capacity = inputBuffer.remaining()
    val inputImage = encoder.getInputImage(index)!!
    image.writeToImage(inputImage)

    logger.verbose { "Queuing $capacity bytes for frame $presentationUs" }
    // The frame is queued before its buffer is submitted, so it is in muxerQueue before its output
    // can arrive.
    muxerQueue.put(didUpdate)
    encoder.queueInputBuffer(index, 0, capacity, presentationUs, MediaCodec.BUFFER_FLAG_KEY_FRAME)
  }

  override fun onOutputBufferAvailable(codec: MediaCodec, index: Int, info: MediaCodec.BufferInfo) {
    logger.verbose { "Output buffer $index available." }
    // The codec-config buffer precedes all data buffers, and the output format then carries the
    // codec data the video track needs, so tracks are added here but the muxer starts later.
    if (info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) {
      logger.info { "ignoring BUFFER_FLAG_CODEC_CONFIG" }

      if (this.muxer == null) {
        val muxer = MediaMuxer(this.containerPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        muxer.setOrientationHint(rotation.degree.toInt())
        this.videoTrackId = muxer.addTrack(codec.outputFormat)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
          this.metaTrackId = muxer.addTrack(metadataFormat)
        }
        this.muxer = muxer
      }
      return
    }

    if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) {
      logger.info { "ignoring BUFFER_FLAG_END_OF_STREAM" }
      return
    }

    // Blocks until session has queued the matching frame.
    val frame = muxerQueue.take()
    if (frame == null) {
      logger.warn("Invalid ARFrame muxer index")
      return
    }

    if (frame.timestamp.toMicroseconds() != info.presentationTimeUs) {
      logger.warn("ARFrame timestamps ${frame.timestamp} does not match presentationTimeUs ${info.presentationTimeUs}")
    }

    try {
      val buffer = codec.getOutputBuffer(index)
      if (buffer != null) {
        try {
          // All tracks exist by now, and starting before the first sample is what MediaMuxer
          // requires. muxerStarted also tells stopRecording whether stop() is allowed.
          if (!muxerStarted) {
            muxerStarted = true
            muxer?.start()
          }

          muxer?.writeSampleData(videoTrackId, buffer, info)
          if (withAr && frame is ARFrame) {
            writeMetadataARFrame(frame)
          } else {
            writeMetadataCameraFrame(frame)
          }
        } finally {
          // The output buffer goes back to the codec even if muxing throws.
          codec.releaseOutputBuffer(index, false)
        }
      }
    } catch (e: Exception) {
      logger.error(e, "AR Recording failed")
    } finally {
      // Releases the reference that session retained.
      frame.release()
    }
  }

  /**
   * session consumes these indices in the order they arrive.
   */
  override fun onInputBufferAvailable(codec: MediaCodec, index: Int) {
    logger.verbose { "Input buffer $index available." }
    freeInputBuffers.add(index)
  }

  override fun onOutputFormatChanged(codec: MediaCodec, format: MediaFormat) {
    logger.info { "$codec changed output format to $format" }
  }

  override fun onError(codec: MediaCodec, e: MediaCodec.CodecException) {
    logger.error(e, "Unable to encode $codec")
  }

  /**
   * Frames muxed after this call publish their metadata to the bus.
   */
  public fun configureFrameMetadata(bus: TypeDispatcher) {
    metaDataBus = bus
  }

  public companion object {
    public val logger: NamedLogger = NamedLogger("ARVideoRecorder")
  }
}
