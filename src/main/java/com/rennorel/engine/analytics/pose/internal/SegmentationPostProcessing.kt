/*
 * Decodes landmarks and segmentation contours from per-region model features and moves the
 * landmarks into camera space. It extends PosePostProcessing and uses that class's native handle,
 * lock and disposed flag. Scored poses are computed once and passed to both the segmentation and
 * landmark decoders, so they must come first. After disposal, the call returns empty camera-space
 * landmarks and no contours.
 */
package com.rennorel.engine.analytics.pose.internal

import com.rennorel.engine.analytics.pose.PoseConfig
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata
import com.rennorel.engine.analytics.pose.posecore.NamedCoordinateSystem
import com.rennorel.engine.analytics.pose.posecore.emptyMutableLandmarks
import com.rennorel.engine.camera.Camera
import com.rennorel.engine.math.Float3x3
import com.rennorel.engine.ml.Feature
import kotlin.concurrent.withLock

internal class SegmentationPostProcessing(
    poseConfig:PoseConfig,
    posePostProcessingConfig: PosePostProcessingConfig,
    segmentationPostProcessingConfig : SegmentationPostProcessingConfig,
    private val locationPeaksFeatureName : String,
    private val offsetFeatureName : String,
    private val regressionFeatureName : String,
    private val segmentationFeatureName : String,
    private val embeddingFeatureName : String,
    private val metadata: LandmarkModelMetadata,
) :
    PosePostProcessing(poseConfig,posePostProcessingConfig,segmentationPostProcessingConfig,locationPeaksFeatureName,offsetFeatureName,regressionFeatureName,metadata) {
    fun getLandmarksAndContours(
        validRegionsAndFeatures: List<Pair<Int, Map<String, Feature>>>,
        camera: Camera,
        projectionByRegion: List<Float3x3>
    ): MutableLandmarksAndContours {
        // Checking disposed inside the lock keeps the native decoders from running on a disposed
        // instance.
        lock.withLock {
            if (disposed) {
                // The empty result is also tagged as camera space, so callers see the same
                // coordinate system either way.
                return MutableLandmarksAndContours(emptyMutableLandmarks(NamedCoordinateSystem.CAMERA), null)
            }

            val scoredPoses = native.getScoredPoses(validRegionsAndFeatures, locationPeaksFeatureName, offsetFeatureName, regressionFeatureName)
            // Contours are decoded from the same scored poses and per-region projections as the
            // landmarks.
            val contours = native.decodeSegmentation(scoredPoses, projectionByRegion, segmentationFeatureName, embeddingFeatureName)
            val imageToCameraTransform = camera.imageToCameraTransform
            val landmarks = native.decodePosesToMutableLandmarks(scoredPoses, projectionByRegion, metadata)
            // Move the landmarks from image space into camera space
            landmarks.transform = imageToCameraTransform * landmarks.transform
            // Sets the CAMERA coordinate flag in the metadata so it agrees with the composed
            // transform.
            landmarks.metadata = landmarks.metadata.copy(flags = LandmarkModelMetadata.Flags.setFlag(landmarks.metadata.flags, NamedCoordinateSystem.CAMERA))
            return MutableLandmarksAndContours(landmarks, contours)
        }
    }

}
