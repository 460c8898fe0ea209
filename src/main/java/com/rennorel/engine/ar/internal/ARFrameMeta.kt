/*
 * Wraps an AR frame as a serializable snapshot: the secondary constructor copies any ARFrame,
 * wrapping each plane in ARPlaneMeta, and the camera image stays outside the serialized form.
 * retain and release forward to that image.
 */
package com.rennorel.engine.ar.internal

import com.rennorel.engine.ar.ARFrame
import com.rennorel.engine.ar.ARPlane
import com.rennorel.engine.ar.serialization.ARPlaneSerializer
import com.rennorel.engine.camera.Camera
import com.rennorel.engine.camera.ImageDimension
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.event.Event
import com.rennorel.engine.image.Image
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class ARFrameMeta(
  override val timestamp: Double,
  override val camera: Camera,
  override val rotation: Rotation,
  @Deprecated("A single floor may not exist. Use a local hitTest at your point of interest to find next plane.")
  override val floorY: Float,
  @EncodeDefault
  override val trackablePlanes: List<@Serializable(with = ARPlaneSerializer::class) ARPlane> = listOf(),
  @EncodeDefault
  override val uid: Long = Event.uid()
) : ARFrame {

  /**
   * The source frame's uid is not copied, so the snapshot gets a fresh Event.uid(); its image
   * starts as null.
   */
  constructor(frame: ARFrame) : this(
    timestamp = frame.timestamp,
    camera = frame.camera,
    rotation = frame.rotation,
    floorY = frame.floorY,
    trackablePlanes = frame.trackablePlanes.map { ARPlaneMeta(it) }
  )

  @Transient // Not part of the serialized form
  override var image: Image? = null

  fun updateImageAndCameraImageDimension(image: Image): ARFrameMeta {
    return copy(
      // Update the camera image dimensions for matching the new image dimensions
      camera = camera.copy(
        imageDimension = ImageDimension(
          width = image.width,
          height = image.height
        )
      )
    ).also {
      // copy() carries only constructor properties, so without this the returned frame would lose
      // the image; a 640x480 image yields dimension 640 by 480 plus that image.
      it.image = image
    }
  }

  /**
   * With no image attached this does nothing.
   */
  override fun retain() {
    image?.retain()
  }

  override fun release() {
    image?.release()
  }
}
