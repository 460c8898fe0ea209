/*
 * Converts pose landmarks between named coordinate systems and builds matrices that rotate them
 * to, or back from, a sky-up orientation for a device rotation. Everything keys off the
 * coordinate-system bits in the landmarks metadata flags: getNamedTransform and the landmarks
 * overload of getTransformToSkyUp test them in the fixed order world, camera, image, pixel, so the
 * first match wins. LandmarksContainer pairs landmarks with their camera and routes
 * getTransformedLandmarks through getNamedTransform. It then either hands the matrix to the
 * landmarks or bakes it into a subset's stored positions. Unsupported pairs, such as any MODEL
 * request, end in error(), which throws IllegalStateException.
 */
package com.rennorel.engine.analytics.pose.posecore

import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata.Flags.CoordinateSystemCamera
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata.Flags.CoordinateSystemImage
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata.Flags.CoordinateSystemPixel
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata.Flags.CoordinateSystemUndefined
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata.Flags.CoordinateSystemWorld
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata.Flags.HasPerObjectModelTransform
import com.rennorel.engine.camera.Camera
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.math.Float3x3
import com.rennorel.engine.math.Float4x4

/**
 * The default methods need only camera and landmarks: the source system comes from the landmarks'
 * metadata flags and the matrices come from the camera.
 */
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
  val relevantObjectIndices: List<Int>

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
          // PIXEL has no matrix of its own in getNamedTransform unless the source is already
          // pixel, so the IMAGE matrix is requested and the divide by the third component happens
          // afterwards. The matrix is looked up from the container's own landmarks and camera
          // through the one-argument getNamedTransform, not from the landmarks parameter.
          NamedCoordinateSystem.PIXEL -> NamedCoordinateSystem.IMAGE
          else -> namedCoordinateSystem
        }
      )
    val transformed =
      if (objectIndices == null) {
        // The whole set goes to toMutableLandmarksTransformed with the IMAGE matrix when PIXEL was
        // asked for, but with the original target system, PIXEL included.
        landmarks.toMutableLandmarksTransformed(
          transform = namedTransform,
          targetCoordinateSystem = namedCoordinateSystem
        )
      } else {
        // Pre-multiply the transform first in the case of object transformations.
        val subset = landmarks.copyLandmarksOfObjects(objectIndices)
        // The named transform is applied after the subset's existing transform. Example: existing
        // transform T and view matrix V give V * T, so points pass through T first.
        subset.transform = namedTransform * subset.transform
        // The flags now name the target system, so a later getNamedTransform on this subset picks
        // the new system as its source; setFlag receives PIXEL itself when that was requested.
        subset.metadata = subset.metadata.copy(
          flags = LandmarkModelMetadata.Flags.setFlag(subset.metadata.flags, namedCoordinateSystem)
        )
        // Pre-transform object transforms in the case of object transformations.
        if (subset.transform != Float4x4.IDENTITY) {
          // Baking runs only for a non-identity combined matrix; with identity, storage and
          // per-object transforms stay as copied.
          val oldTransform = subset.transform
          // Apply the transform to every landmark position, dividing by the resulting W.
          val start = subset.landmarkOffset
          // The range spans landmarkObjectStride floats per object from landmarkOffset. Example:
          // offset 10, stride 99, two objects gives indices 10 up to 207, visiting 10, 13, … 205
          // when channelFormat.size is 3.
          val end = subset.landmarkOffset + subset.landmarkObjectStride * subset.numObjects
          // Each step moves one landmark whose first three floats are x, y, z, so
          // channelFormat.size must be at least 3; a size of 0 makes step throw
          // IllegalArgumentException.
          for (index in start until end step subset.channelFormat.size) {
            val storage = subset.storage
            val m = oldTransform.m
            val x = storage[index]
            val y = storage[index + 1]
            val z = storage[index + 2]
            // m is indexed column-major: m[3], m[7], m[11], m[15] form the bottom row and
            // m[12..14] the translation. Example: a pure translation by (1, 2, 3) gives w = 1 and
            // x becomes x + 1. A zero w gives Infinity or NaN under float division.
            val w = m[3] * x + m[7] * y + m[11] * z + m[15]
            storage[index] = (m[0] * x + m[4] * y + m[8] * z + m[12]) / w
            storage[index + 1] = (m[1] * x + m[5] * y + m[9] * z + m[13]) / w
            storage[index + 2] = (m[2] * x + m[6] * y + m[10] * z + m[14]) / w
          }
          // Positions already carry the matrix, so it is reset to identity to keep it from being
          // applied a second time.
          subset.transform = Float4x4.identity
          // The inverse is computed once and reused for every object's model transform.
          val inverseTransform = oldTransform.inverse()
          for (objectIndex in 0 until subset.numObjects) {
            // Model transforms are rewritten only when all HasPerObjectModelTransform bits are
            // set. Each one becomes model * inverse, so the inverse of the baked matrix is applied
            // before the old model transform.
            if ((subset.metadata.flags and HasPerObjectModelTransform) == HasPerObjectModelTransform) {
              val property = LandmarkObjectProperty.ModelTransform
              // Each object header is objectHeaderStride floats long from objectHeaderOffset, and
              // the property sits property.offset floats in. Example: header offset 0, stride 20,
              // object 2, property offset 4 gives 44.
              val propertyOffset =
                subset.objectHeaderOffset + subset.objectHeaderStride * objectIndex + property.offset
              // Objects stored with a version lacking the property fall back to the identity.
              val modelTransform =
                if (subset.versionNumber in property.fromVersion..property.toVersion) {
                  // sliceArray returns a new array, so the product has to be written back
                  // explicitly below.
                  subset.storage.sliceArray(propertyOffset until propertyOffset + property.size)
                } else {
                  Float4x4.identity.m
                }
              val updated = (Float4x4(modelTransform) * inverseTransform).m
              // The same version test guards the write, so storage changes only for versions whose
              // header holds the property.
              if (subset.versionNumber in property.fromVersion..property.toVersion) {
                for (k in updated.indices) {
                  subset.storage[propertyOffset + k] = updated[k]
                }
              }
            }
          }
        }
        // The subset, with positions, transform and flags updated, becomes the result.
        subset
      }
    // Normalize by W component in the case of PixelPose.
    if (namedCoordinateSystem == NamedCoordinateSystem.PIXEL) {
      val start = transformed.landmarkOffset
      val end = transformed.landmarkOffset + transformed.landmarkObjectStride * transformed.numObjects
      for (index in start until end step transformed.channelFormat.size) {
        val storage = transformed.storage
        // w is the third float of each landmark, the depth left by the IMAGE matrix. x and y are
        // divided by it and it becomes 1. Example: (200, 100, 2) becomes (100, 50, 1). A zero
        // third value yields Infinity or NaN.
        val w = storage[index + 2]
        storage[index] /= w
        storage[index + 1] /= w
        storage[index + 2] = 1.0f
      }
    }
    // Both the full-set and subset paths pass through the PIXEL division above before returning.
    return transformed
  }
}

// Coordinate system flags on the landmarks metadata: 8 = world, 4 = camera, 2 = image, 0x80 = pixel, 0x10 = undefined
fun getNamedTransform(
    landmarks: Landmarks,
    camera: Camera,
    targetCoordinateSystem: NamedCoordinateSystem
): Float4x4 {
    // Each flag test needs all bits of its constant set. Example: flags with both the world and
    // camera bits set are treated as world. A PIXEL target works only from pixel-flagged
    // landmarks; other sources must take IMAGE and divide, as getTransformedLandmarks does.
    return if ((landmarks.metadata.flags and CoordinateSystemWorld) == CoordinateSystemWorld) {
        when (targetCoordinateSystem) {
            NamedCoordinateSystem.PIXEL -> error("PIXEL transform not available. Use IMAGE transform and divide the transformed landmarks by z")
            NamedCoordinateSystem.MODEL -> error("MODEL transform not available")
            NamedCoordinateSystem.WORLD -> Float4x4.IDENTITY
            NamedCoordinateSystem.CAMERA -> camera.viewMatrix
            NamedCoordinateSystem.IMAGE -> camera.worldToImageTransform
        }
    } else if ((landmarks.metadata.flags and CoordinateSystemCamera) == CoordinateSystemCamera) {
        when (targetCoordinateSystem) {
            NamedCoordinateSystem.PIXEL -> error("PIXEL transform not available. Use IMAGE transform and divide the transformed landmarks by z")
            NamedCoordinateSystem.MODEL -> error("MODEL transform not available")
            NamedCoordinateSystem.WORLD -> camera.cameraPose
            NamedCoordinateSystem.CAMERA -> Float4x4.IDENTITY
            NamedCoordinateSystem.IMAGE -> camera.cameraToImageTransform
        }
    } else if ((landmarks.metadata.flags and CoordinateSystemImage) == CoordinateSystemImage) {
        when (targetCoordinateSystem) {
            NamedCoordinateSystem.PIXEL -> error("PIXEL transform not available. Use IMAGE transform and divide the transformed landmarks by z")
            NamedCoordinateSystem.MODEL -> error("MODEL transform not available")
            NamedCoordinateSystem.WORLD -> camera.imageToWorldTransform
            NamedCoordinateSystem.CAMERA -> camera.imageToCameraTransform
            NamedCoordinateSystem.IMAGE -> Float4x4.IDENTITY
        }
    } else if ((landmarks.metadata.flags and CoordinateSystemPixel) == CoordinateSystemPixel) {
        when (targetCoordinateSystem) {
            NamedCoordinateSystem.PIXEL -> Float4x4.IDENTITY
            NamedCoordinateSystem.MODEL -> error("MODEL transform not available")
            // A pixel source shares the image source's matrices for WORLD and CAMERA and gets
            // identity for IMAGE, so pixel and image coordinates feed the same camera matrices.
            NamedCoordinateSystem.WORLD -> camera.imageToWorldTransform
            NamedCoordinateSystem.CAMERA -> camera.imageToCameraTransform
            NamedCoordinateSystem.IMAGE -> Float4x4.IDENTITY
        }
    } else {
        // Reached when none of the four flags is set, including when only the undefined flag is
        // set; the raw flag value goes into the message.
        error("not implemented. Landmarks not in supported Coords. Flags = ${landmarks.metadata.flags}")
    }
}

/**
 * A top-level extension compiles to a static method taking the receiver first, which would give it
 * the same JVM signature as the function above; the distinct JVM name avoids that clash.
 */
@JvmName("getNamedTransformOf")
fun Landmarks.getNamedTransform(camera: Camera, targetCoordinateSystem: NamedCoordinateSystem): Float4x4 =
    getNamedTransform(this, camera, targetCoordinateSystem)


/**
 * Returns the transform into a sky-up aligned system for the coordinate system the landmarks are in,
 * taking into account the [Rotation] of the device.
 */
fun getTransformToSkyUp(landmarks: Landmarks, camera: Camera, deviceRotation: Rotation): Float4x4 {
    // Uses the same flag precedence as getNamedTransform, but reports the undefined flag
    // separately from having no flag at all; the result depends only on the chosen system, the
    // camera's image size and the rotation.
    return if ((landmarks.metadata.flags and CoordinateSystemWorld) == CoordinateSystemWorld) {
        getTransformToSkyUp(NamedCoordinateSystem.WORLD, camera, deviceRotation)
    } else if ((landmarks.metadata.flags and CoordinateSystemCamera) == CoordinateSystemCamera) {
        getTransformToSkyUp(NamedCoordinateSystem.CAMERA, camera, deviceRotation)
    } else if ((landmarks.metadata.flags and CoordinateSystemImage) == CoordinateSystemImage) {
        getTransformToSkyUp(NamedCoordinateSystem.IMAGE, camera, deviceRotation)
    } else if ((landmarks.metadata.flags and CoordinateSystemPixel) == CoordinateSystemPixel) {
        getTransformToSkyUp(NamedCoordinateSystem.PIXEL, camera, deviceRotation)
    } else if ((landmarks.metadata.flags and CoordinateSystemUndefined) == CoordinateSystemUndefined) {
        error("Coordinate system of landmarks is undefined, don't know how to handle this")
    } else {
        error("No CoordinateSystem flag is set on the landmarks metadata. Don't know how to calculate the transformation.")
    }
}

fun getTransformToSkyUp(
    currentCoordinateSystem: NamedCoordinateSystem,
    camera: Camera,
    deviceRotation: Rotation
): Float4x4 {
    // World needs no rotation. Camera matrices rotate with a zero offset entry, while image and
    // pixel matrices add an offset built from the image width and height.
    return when (currentCoordinateSystem) {
        NamedCoordinateSystem.MODEL -> error("MODEL Coordinate system is undefined, don't know how to handle this")
        NamedCoordinateSystem.WORLD -> Float4x4.identity

        // Camera space switches on the negated device rotation, whereas image space below switches
        // on deviceRotation itself, although equal keys hold the same rotation entries in both
        // blocks.
        NamedCoordinateSystem.CAMERA -> {
            (-deviceRotation).let { rotationToUpright ->
                when (rotationToUpright) {
                    Rotation.Rotate0Degree -> {
                        Float3x3.IDENTITY
                    }

                    Rotation.Rotate90Degree -> {
                        Float3x3(
                            floatArrayOf(
                                +0f, 1f, 0f,
                                -1f, 0f, 0f,
                                0f, 0f, 1f,
                            )
                        )
                    }

                    Rotation.Rotate180Degree -> {
                        Float3x3(
                            floatArrayOf(
                                -1f, +0f, 0f,
                                +0f, -1f, 0f,
                                0f, 0f, 1f,
                            )
                        )
                    }

                    Rotation.Rotate270Degree -> {
                        Float3x3(
                            floatArrayOf(
                                +0f, -1f, 0f,
                                +1f, +0f, 0f,
                                0f, 0f, 1f,
                            )
                        )
                    }
                }
            }.to4x4()
        }

        NamedCoordinateSystem.IMAGE,
        NamedCoordinateSystem.PIXEL -> {
            // The 90° case puts h in the offset, the 270° case puts w, and 180° uses both.
            // Example: a 1920×1080 image rotated 180° gets the offset (1920, 1080).
            val w = camera.imageDimension.width.toFloat()
            val h = camera.imageDimension.height.toFloat()

            // rotate based on the device rotation, translating back into the image bounds
            when (deviceRotation) {
                Rotation.Rotate0Degree -> {
                    // rotate to sky up
                    Float3x3.IDENTITY
                }

                Rotation.Rotate90Degree -> {
                    Float3x3(
                        floatArrayOf(
                            +0f, 1f, 0f,
                            -1f, 0f, 0f,
                            h, 0f, 1f,
                        )
                    )
                }

                Rotation.Rotate180Degree -> {
                    Float3x3(
                        floatArrayOf(
                            -1f, +0f, 0f,
                            +0f, -1f, 0f,
                            w, h, 1f,
                        )
                    )
                }

                Rotation.Rotate270Degree -> {
                    Float3x3(
                        floatArrayOf(
                            +0f, -1f, 0f,
                            +1f, +0f, 0f,
                            0f, w, 1f,
                        )
                    )
                }
            }.to4x4()
        }
    }
}

/**
 * Returns a 3x3 matrix rather than a 4x4 and pairs the keys the other way round from
 * getTransformToSkyUp. Camera switches on deviceRotation, while image and pixel switch on the
 * negated rotation. In image space the 90° case offsets by w and the 270° case by h, the reverse
 * of getTransformToSkyUp.
 */
fun getTransformToCompensateSkyUp(
    currentCoordinateSystem: NamedCoordinateSystem,
    camera: Camera,
    deviceRotation: Rotation
): Float3x3 {
    return when (currentCoordinateSystem) {
        NamedCoordinateSystem.MODEL -> error("MODEL Coordinate system is undefined, don't know how to handle this")
        // World gets its identity spelled out entry by entry rather than through
        // Float3x3.IDENTITY.
        NamedCoordinateSystem.WORLD -> {
            Float3x3(
                floatArrayOf(
                    +1f, 0f, 0f,
                    0f, +1f, 0f,
                    0f, 0f, 1f
                )
            )
        }

        NamedCoordinateSystem.CAMERA -> {
            when (deviceRotation) {
                Rotation.Rotate0Degree -> {
                    // rotate to sky up
                    Float3x3.IDENTITY
                }
                Rotation.Rotate90Degree -> {
                    Float3x3(
                        floatArrayOf(
                            +0f, 1f, 0f,
                            -1f, 0f, 0f,
                            0f, 0f, 1f,
                        )
                    )
                }

                Rotation.Rotate180Degree -> {
                    Float3x3(
                        floatArrayOf(
                            -1f, +0f, 0f,
                            +0f, -1f, 0f,
                            0f, 0f, 1f,
                        )
                    )
                }

                Rotation.Rotate270Degree -> {
                    Float3x3(
                        floatArrayOf(
                            +0f, -1f, 0f,
                            +1f, +0f, 0f,
                            0f, 0f, 1f,
                        )
                    )
                }
            }
        }

        NamedCoordinateSystem.IMAGE,
        NamedCoordinateSystem.PIXEL -> {
            // The negation is applied once here. Example: for a 1920×1080 image, the
            // Rotate90Degree case below carries 1920 in its offset, where getTransformToSkyUp's
            // Rotate90Degree case carries 1080.
            val rotation = -deviceRotation
            val w = camera.imageDimension.width.toFloat()
            val h = camera.imageDimension.height.toFloat()
            when (rotation) {
                Rotation.Rotate0Degree -> {
                    // rotate to sky up
                    Float3x3.IDENTITY
                }
                Rotation.Rotate90Degree -> {
                    Float3x3(
                        floatArrayOf(
                            +0f, 1f, 0f,
                            -1f, 0f, 0f,
                            w, 0f, 1f,
                        )
                    )
                }

                Rotation.Rotate180Degree -> {
                    Float3x3(
                        floatArrayOf(
                            -1f, +0f, 0f,
                            +0f, -1f, 0f,
                            w, h, 1f,
                        )
                    )
                }

                Rotation.Rotate270Degree -> {
                    Float3x3(
                        floatArrayOf(
                            +0f, -1f, 0f,
                            +1f, +0f, 0f,
                            0f, h, 1f,
                        )
                    )
                }
            }
        }
    }
}
