/*
 * Serializable event carrying detected face landmarks with the camera, rotation and timestamp they
 * came from; uid defaults to a fresh Event.uid() and is always encoded. The landmark, 2D-object
 * and index views are all taken from faceMeshes.
 */
package com.rennorel.engine.analytics.pose

import com.rennorel.engine.analytics.pose.posecore.Landmarks
import com.rennorel.engine.analytics.pose.posecore.LandmarksSerializer
import com.rennorel.engine.camera.Camera
import com.rennorel.engine.coordinates.Has2dObjects
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.event.Event
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.PublicEventSpec
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

@Serializable
data class FaceMeshResult(
        @Serializable(with = LandmarksSerializer::class) val faceMeshes: Landmarks, override val camera: Camera,
        override val rotation: Rotation, override val timestamp: Double,
        @EncodeDefault override val uid: Long = Event.uid()) : PublicEvent, TimedLandmarksContainer,
        Has2dObjects<Landmarks> {

  // Not serialized: always the face meshes themselves.
  override val landmarks: Landmarks
    get() = faceMeshes
  /**
   * Lists every object index from 0 to numObjects - 1, so three faces give [0, 1, 2]. It is set at
   * construction and encoded even at its default.
   */
  @EncodeDefault
  override val relevantObjectIndices: List<Int> = List(faceMeshes.numObjects) { it }
  /**
   * One 2D container wrapping this whole result, not one per face, built anew on each read.
   */
  override val objects2D: List<LandmarksContainer2d>
    get() = listOf(LandmarksContainer2d(this))

  /**
   * The companion delegates to an anonymous spec object, so FaceMeshResult itself serves as its
   * event spec.
   */
  companion object : PublicEventSpec<FaceMeshResult> by object : PublicEventSpec<FaceMeshResult> {
    override val documentation: String = "detected face landmarks in 3d camera coordinates"
    override val type: KClass<FaceMeshResult> = FaceMeshResult::class
    override val kType: KType = typeOf<FaceMeshResult>()
  }
}
