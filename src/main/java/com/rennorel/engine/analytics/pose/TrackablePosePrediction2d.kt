/*
 * Holds one two-dimensional pose detection for the tracker: its timestamp, confidence, bounding
 * rect, device rotation, camera, an optional person detection and optional landmarks with the
 * index of the object they belong to. From these it derives measures scaled to the image size.
 * Each measure branches on rotation, using x and image width for 0 and 180 degrees and y and image
 * height for 90 and 270, or the reverse for the torso sizes. Torso measures read the landmarks
 * through extension functions and some fall back to the rect, while the knee measure reads the raw
 * landmark storage directly.
 */
package com.rennorel.engine.analytics.pose

import com.rennorel.engine.analytics.pose.posecore.Handedness
import com.rennorel.engine.analytics.pose.posecore.LandmarkDefinition
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata.Flags.CoordinateSystemImage
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata.Flags.CoordinateSystemPixel
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata.Flags.HasPerObjectHandedness
import com.rennorel.engine.analytics.pose.posecore.LandmarkObjectProperty
import com.rennorel.engine.analytics.pose.posecore.Landmarks
import com.rennorel.engine.analytics.pose.posecore.LandmarksSerializer
import com.rennorel.engine.analytics.pose.posecore.NamedCoordinateSystem
import com.rennorel.engine.analytics.pose.posecore.SCORE_OF_INVALID_LANDMARK
import com.rennorel.engine.analytics.pose.posecore.getNamedTransform
import com.rennorel.engine.analytics.pose.posecore.handedness
import com.rennorel.engine.analytics.pose.posecore.removeHandedness
import com.rennorel.engine.analytics.pose.posecore.getTorsoCenter
import com.rennorel.engine.analytics.pose.posecore.getTorsoHeight
import com.rennorel.engine.analytics.pose.posecore.getTorsoWidth
import com.rennorel.engine.analytics.tracking.DetectionType
import com.rennorel.engine.analytics.tracking.ITrackableDetection
import com.rennorel.engine.camera.Camera
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.event.Event
import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.Float4
import com.rennorel.engine.math.Float4x4
import com.rennorel.engine.math.RotatedRect
import com.rennorel.engine.math.getCenter
import com.rennorel.engine.math.make_float3

import kotlinx.serialization.Serializable
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Serialized with kotlinx.serialization, with landmarks handled by LandmarksSerializer; classIdx,
 * detectionType and uid have defaults, and uid is taken from Event.uid() each time an instance is
 * built without one.
 */
@Serializable
class TrackablePosePrediction2d(
    override val timestamp: Double,
    override val confidence: Float,
    override val classIdx: Int =2,
    override val detectionType: DetectionType = DetectionType.KEYPOINT,
    val commonRect: Float4,
    val rotation: Rotation,
    @Serializable(with = LandmarksSerializer::class)
    val landmarks: Landmarks?,
    val landmarksObjectIdx: Int?,
    val camera: Camera,
    val personDetection: RotatedRect?,
    override val uid: Long = Event.uid()
) : ITrackableDetection  {

    /**
     * Computed from commonRect on every read rather than stored, so the tracker sees the rect as
     * its location array.
     */
    override val location: FloatArray
        get() {
            return commonRect.toArray()
        }

    /**
     * Returns the identity matrix when landmarks are null or the extension yields null, so callers
     * always receive a matrix.
     */
    fun getNamedTransform(namedCoordinateSystem: NamedCoordinateSystem) : Float4x4 {
        return landmarks?.getNamedTransform(camera,namedCoordinateSystem)?: Float4x4.identity
    }

    val normalizedHorizontalDistanceToImageCenter: Float
        get() {
            return when(rotation) {
                Rotation.Rotate0Degree, Rotation.Rotate180Degree -> {
                    // Prefers the torso center from the landmarks and falls back to the rect
                    // center; for example, width 1280 and x=320 give |320−640|/1280=0.25.
                    val x = landmarks?.getTorsoCenter(landmarksObjectIdx!!)?.loc?.x ?: getCenter(commonRect).x
                    val dist = abs(x - camera.imageDimension.width/2)
                    val w = camera.imageDimension.width
                    dist/w
                }
                Rotation.Rotate90Degree, Rotation.Rotate270Degree -> {
                    // Same distance along y for 90 and 270 degrees, scaled by the image height
                    // instead of the width.
                    val y = landmarks?.getTorsoCenter(landmarksObjectIdx!!)?.loc?.y ?: getCenter(commonRect).y
                    val dist = abs(y - camera.imageDimension.height/2)
                    val h = camera.imageDimension.height
                    dist/h
                }
            }
        }

    /**
     * Torso length divided by the image height for 0 and 180 degrees and by the width otherwise,
     * e.g. 240/960=0.25; null when landmarks are absent or no torso height is found.
     */
    val normalizedTorsoHeight: Float?
        get() {
            return when(rotation) {
                Rotation.Rotate0Degree, Rotation.Rotate180Degree -> {
                    // Precondition: when landmarks is set, landmarksObjectIdx must be set too, or
                    // the !! assertion throws.
                    landmarks?.getTorsoHeight(landmarksObjectIdx!!)?.distance?.div(camera.imageDimension.height)
                }
                Rotation.Rotate90Degree, Rotation.Rotate270Degree -> {
                    landmarks?.getTorsoHeight(landmarksObjectIdx!!)?.distance?.div(camera.imageDimension.width)
                }
            }
        }

    /**
     * Torso width scaled by the axis crossing the torso: image width for 0 and 180 degrees and
     * height for 90 and 270.
     */
    val normalizedTorsoWidth: Float?
        get() {
            return when(rotation) {
                Rotation.Rotate0Degree, Rotation.Rotate180Degree -> {
                    landmarks?.getTorsoWidth(landmarksObjectIdx!!)?.distance?.div(camera.imageDimension.width)
                }
                Rotation.Rotate90Degree, Rotation.Rotate270Degree -> {
                    landmarks?.getTorsoWidth(landmarksObjectIdx!!)?.distance?.div(camera.imageDimension.height)
                }
            }
        }

    /**
     * Treats z and w of commonRect as the rect's width and height and returns the bottom edge as
     * seen in the rotated frame, from 0 to 1.
     */
    val normalizedRectBottom: Float
        get() {
            return when(rotation) {
                // For example, y=100 and w=300 in a 1000-high image give 0.4.
                Rotation.Rotate0Degree -> {
                    (commonRect.y + commonRect.w)/camera.imageDimension.height
                }
                // Flipped, so the top edge y=100 is the lowest point: (1000−100)/1000=0.9.
                Rotation.Rotate180Degree -> {
                    (camera.imageDimension.height - commonRect.y)/camera.imageDimension.height
                }
                Rotation.Rotate90Degree -> {
                    (commonRect.x + commonRect.z)/camera.imageDimension.width
                }
                Rotation.Rotate270Degree -> {
                    (camera.imageDimension.width - commonRect.x)/camera.imageDimension.width
                }
            }
        }

    /**
     * Finds the lowest knee in the rotated frame, scaled by the image extent; null without
     * landmarks or when neither knee is found or valid.
     */
    val normalizedLowestKneePoint: Float?
        get() {
            if(landmarks==null) {
                return null
            }
            // Flag bits 0x80 and 0x02 mark landmarks stored in image or pixel coordinates
            val requiresImageOrPixelCoordinateSystem =
                landmarks.metadata.flags.and(CoordinateSystemPixel) == CoordinateSystemPixel ||
                        landmarks.metadata.flags.and(CoordinateSystemImage) == CoordinateSystemImage
            // Only image or pixel coordinates can be compared with the image size, so any other
            // coordinate system throws IllegalArgumentException.
            if(!requiresImageOrPixelCoordinateSystem) {
                throw IllegalArgumentException("This function is only implemented for landmarks in image or pixel coordinates")
            }

            val leftKneeCoordinate : Float3? = landmarks.let {
                // With no object index, object 0 is read.
                val objectIdx = landmarksObjectIdx ?: 0
                var landmarkKey = LandmarkDefinition.LeftKnee
                // Flag bit 0x20: objects carry a handedness property
                if ((landmarks.metadata.flags.and(HasPerObjectHandedness) == HasPerObjectHandedness)) {
                    // The handedness value in this object's header is converted by fromFloat and
                    // used as an index into Handedness.entries.
                    val property = LandmarkObjectProperty.Handedness
                    val definition = Handedness.entries[property.fromFloat(
                        it.storage[it.objectHeaderOffset + it.objectHeaderStride * objectIdx + property.offset]
                    ).toInt()]
                    // When that handedness is UNKNOWN or matches the knee's own side, the side is
                    // removed from the key; otherwise the sided key is kept for the lookup.
                    landmarkKey =
                        if (definition == Handedness.UNKNOWN || definition == landmarkKey.handedness()) {
                            landmarkKey.removeHandedness()
                        } else {
                            landmarkKey
                        }
                }
                // If the model has no entry for the key, the lookup gives null and this knee
                // yields no coordinate.
                val landmarkIdx = landmarks.metadata.landmarkDefinitionToIndex[landmarkKey]
                landmarkIdx?.let {
                    // Storage is one flat float array: a base offset, then one block per object,
                    // then one stride per landmark; channels 0 to 2 hold x, y and z, and channel 3
                    // holds the score when scores are present.
                    val offset = landmarks.landmarkOffset + landmarks.landmarkObjectStride * objectIdx + landmarks.landmarkStride * it
                    val storage = landmarks.storage
                    // A landmark at the origin is missing; with scores, a score of -1 marks it missing as well
                    val isValid = if (storage[offset] == 0f && storage[offset + 1] == 0f && storage[offset + 2] == 0f) {
                        false
                    } else if (landmarks.hasScore) {
                        require(landmarks.hasScore) { "Landmarks.getScore: not supported with ${landmarks.channelFormat}" }
                        storage[offset + 3] != SCORE_OF_INVALID_LANDMARK
                    } else {
                        true
                    }
                    if (isValid) {
                        // Raw stored coordinates are multiplied by the landmarks transform before
                        // being compared with the image size.
                        landmarks.transform * make_float3(storage[offset], storage[offset + 1], storage[offset + 2])
                    } else {
                        null
                    }
                }
            }

            // Same lookup as the left knee, starting from RightKnee; any change to one block has
            // to be repeated in the other to keep both knees consistent.
            val rightKneeCoordinate : Float3? = landmarks.let {
                val objectIdx = landmarksObjectIdx ?: 0
                var landmarkKey = LandmarkDefinition.RightKnee
                // Flag bit 0x20: objects carry a handedness property
                if ((landmarks.metadata.flags.and(HasPerObjectHandedness) == HasPerObjectHandedness)) {
                    val property = LandmarkObjectProperty.Handedness
                    val definition = Handedness.entries[property.fromFloat(
                        it.storage[it.objectHeaderOffset + it.objectHeaderStride * objectIdx + property.offset]
                    ).toInt()]
                    landmarkKey =
                        if (definition == Handedness.UNKNOWN || definition == landmarkKey.handedness()) {
                            landmarkKey.removeHandedness()
                        } else {
                            landmarkKey
                        }
                }
                val landmarkIdx = landmarks.metadata.landmarkDefinitionToIndex[landmarkKey]
                landmarkIdx?.let {
                    val offset = landmarks.landmarkOffset + landmarks.landmarkObjectStride * objectIdx + landmarks.landmarkStride * it
                    val storage = landmarks.storage
                    // A landmark at the origin is missing; with scores, a score of -1 marks it missing as well
                    val isValid = if (storage[offset] == 0f && storage[offset + 1] == 0f && storage[offset + 2] == 0f) {
                        false
                    } else if (landmarks.hasScore) {
                        require(landmarks.hasScore) { "Landmarks.getScore: not supported with ${landmarks.channelFormat}" }
                        storage[offset + 3] != SCORE_OF_INVALID_LANDMARK
                    } else {
                        true
                    }
                    if (isValid) {
                        landmarks.transform * make_float3(storage[offset], storage[offset + 1], storage[offset + 2])
                    } else {
                        null
                    }
                }
            }

            // Reaching the when below requires at least one knee, so each default below only
            // stands in for a single missing knee.
            if(leftKneeCoordinate == null && rightKneeCoordinate == null) {
                return null
            }
            return when(rotation) {
                Rotation.Rotate0Degree -> {
                    // A missing knee defaults to 0, so max picks the present knee: left y=600 with
                    // right missing gives 600/1000=0.6.
                    val y = max(leftKneeCoordinate?.y ?: 0f, rightKneeCoordinate?.y ?: 0f)
                    y / camera.imageDimension.height
                }
                Rotation.Rotate180Degree -> {
                    // At 180 degrees the lowest point has the smallest y, so a missing knee
                    // defaults to the full height; left y=300 gives (1000−300)/1000=0.7.
                    val y = min(leftKneeCoordinate?.y ?: camera.imageDimension.height.toFloat(), rightKneeCoordinate?.y ?: camera.imageDimension.height.toFloat())
                    (camera.imageDimension.height - y) / camera.imageDimension.height
                }
                Rotation.Rotate90Degree -> {
                    // At 90 degrees the largest x counts as lowest, with 0 as the default for a
                    // missing knee.
                    val x = max(leftKneeCoordinate?.x ?: 0f, rightKneeCoordinate?.x ?: 0f)
                    x / camera.imageDimension.width
                }
                Rotation.Rotate270Degree -> {
                    // At 270 degrees the smallest x counts as lowest; a missing knee defaults to
                    // the full width, and the result is flipped by subtracting from the width.
                    val x = min(leftKneeCoordinate?.x ?: camera.imageDimension.width.toFloat(), rightKneeCoordinate?.x ?: camera.imageDimension.width.toFloat())
                    (camera.imageDimension.width - x) / camera.imageDimension.width
                }
            }
        }

}
