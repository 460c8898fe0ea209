package com.rennorel.engine.analytics.pose.posecore

import com.rennorel.engine.camera.Camera
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.math.Float4x4

interface LandmarksContainer {
  /**
   * Camera of the Landmarks.
   */
  val camera: Camera

  /**
   * Rotation of the Landmarks.
   */
  val rotation: Rotation

  /**
   * Landmarks for all objects.
   */
  val landmarks: Landmarks

  /**
   * Object indices that correspond to relevant objects.
   */
  val relevantObjectIndices: List<Int>?

  /**
   * Returns the transform from the landmarks' coordinates to [targetCoordinateSystem].
   */
  fun getNamedTransform(targetCoordinateSystem: NamedCoordinateSystem): Float4x4 =
    getNamedTransform(landmarks, camera, targetCoordinateSystem)

  /**
   * Returns the associated landmarks in coordinateSystem.
   */
  fun getTransformedLandmarks(
    namedCoordinateSystem: NamedCoordinateSystem,
    objectIndices: List<Int>? = null
  ) = getTransformedLandmarks(landmarks, namedCoordinateSystem, objectIndices)

  /**
   * Transforms [landmarks] from their built-in coordinate system to [namedCoordinateSystem].
   */
  fun getTransformedLandmarks(
    landmarks: Landmarks,
    namedCoordinateSystem: NamedCoordinateSystem,
    objectIndices: List<Int>? = null
  ): MutableLandmarks {
    // Note that for coordinate system *transformations*, ImagePose and PixelPose are identical.
    // They only diverge with regards to normalization of all components by the final W coordinate
    // in the case of PixelPose.
    val namedTransform =
      getNamedTransform(
        when (namedCoordinateSystem) {
          NamedCoordinateSystem.PIXEL -> NamedCoordinateSystem.IMAGE
          else -> namedCoordinateSystem
        }
      )
    val transformed =
      if (objectIndices == null) {
        // With no indices given, every object is transformed and the target's flag is set.
        landmarks.toMutableLandmarksTransformed(
          newTransform = namedTransform,
          targetLandmarkFlags = namedCoordinateSystem
        )
      } else {
        // Pre-multiply the transform first in the case of object transformations.
        val subset = landmarks.copyLandmarksOfObjects(objectIndices)
        subset.transform = namedTransform * subset.transform
        subset.metadata = subset.metadata.copy(
          flags = LandmarkModelMetadata.Flags.setFlag(subset.metadata.flags, namedCoordinateSystem)
        )
        // Pre-transform object transforms in the case of object transformations.
        if (subset.transform != Float4x4.IDENTITY) {
          val oldTransform = subset.transform
          // Apply the transform to every landmark position, dividing by the resulting W.
          val start = subset.landmarkOffset
          // For example, offset 4, stride 30 and 2 objects cover indices 4 until 64.
          val end = subset.landmarkOffset + subset.landmarkObjectStride * subset.numObjects
          // Each landmark starts with x, y, z; stepping by the channel size skips any remaining
          // channels.
          for (index in start until end step subset.channelFormat.size) {
            val storage = subset.storage
            val m = oldTransform.m
            val x = storage[index]
            val y = storage[index + 1]
            val z = storage[index + 2]
            // Row 3 of the column-major matrix yields W; with an identity bottom row W is 1 and no
            // division takes effect.
            val w = m[3] * x + m[7] * y + m[11] * z + m[15]
            storage[index] = (m[0] * x + m[4] * y + m[8] * z + m[12]) / w
            storage[index + 1] = (m[1] * x + m[5] * y + m[9] * z + m[13]) / w
            storage[index + 2] = (m[2] * x + m[6] * y + m[10] * z + m[14]) / w
          }
          // The transform is already applied to the positions, so it resets to identity to stop it
          // being applied a second time.
          subset.transform = Float4x4.identity
          val inverseTransform = oldTransform.inverse()
          for (objectIndex in 0 until subset.numObjects) {
            if ((subset.metadata.flags and 0x40L) == 0x40L) {
              val property = LandmarkObjectProperty.ModelTransform
              val propertyOffset =
                subset.objectHeaderOffset + subset.objectHeaderStride * objectIndex + property.offset
              // Objects stored with a version lacking the property fall back to the identity.
              val modelTransform =
                if (subset.versionNumber in property.fromVersion..property.toVersion) {
                  subset.storage.sliceArray(propertyOffset until propertyOffset + property.size)
                } else {
                  Float4x4.identity.m
                }
              // Right-multiplying by the inverse of the applied transform keeps each object's
              // model transform consistent with its rewritten positions.
              val updated = (Float4x4(modelTransform) * inverseTransform).m
              for (k in updated.indices) {
                subset.storage[propertyOffset + k] = updated[k]
              }
            }
          }
        }
        subset
      }
    // Normalize by W component in the case of PixelPose.
    if (namedCoordinateSystem == NamedCoordinateSystem.PIXEL) {
      val start = transformed.landmarkOffset
      val end = transformed.landmarkOffset + transformed.landmarkObjectStride * transformed.numObjects
      for (index in start until end step transformed.channelFormat.size) {
        val storage = transformed.storage
        // For PIXEL the third channel holds W, so (200, 100, 2) becomes (100, 50, 1). Float
        // division by a zero W gives infinity or NaN, not an exception.
        val w = storage[index + 2]
        storage[index] /= w
        storage[index + 1] /= w
        storage[index + 2] = 1.0f
      }
    }
    return transformed
  }
}
