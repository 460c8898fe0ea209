/*
 * Turns model output features into pose landmarks through a native decoder and returns them in
 * camera coordinates. Each call holds one lock while it scores poses from the peak, offset and
 * regression features of each region, decodes them with per-region projections and then re-bases
 * them on the camera. Dispose takes the same lock, so it never runs in the middle of a decode.
 */
package com.rennorel.engine.analytics.pose.internal

import com.rennorel.engine.analytics.pose.PoseConfig
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata
import com.rennorel.engine.analytics.pose.posecore.MutableLandmarks
import com.rennorel.engine.analytics.pose.posecore.NamedCoordinateSystem
import com.rennorel.engine.analytics.pose.posecore.emptyMutableLandmarks
import com.rennorel.engine.camera.Camera
import com.rennorel.engine.concurrent.property.threadSafe
import com.rennorel.engine.math.Float3x3
import com.rennorel.engine.ml.Feature
import java.util.concurrent.locks.ReentrantLock
import kotlin.Pair
import kotlin.concurrent.withLock

open class PosePostProcessing(
    val poseConfig: PoseConfig,
    posePostProcessingConfig: PosePostProcessingConfig,
    segmentationPostProcessingConfig: SegmentationPostProcessingConfig?,
    private val locationPeaksFeatureName: String,
    private val offsetFeatureName: String,
    private val regressionFeatureName: String,
    private val metadata: LandmarkModelMetadata,
) : PosePostProcessor {
    protected val native: PoseNative = PoseNative(
        poseConfig,
        posePostProcessingConfig,
        segmentationPostProcessingConfig,
    )

    protected val lock = ReentrantLock()
    protected var disposed by threadSafe(false)

    /**
     * Frees the native resources under the lock, then sets the flag that makes later decode calls
     * return early.
     */
    override fun dispose() {
        lock.withLock {
            native.dispose()
            disposed = true
        }
    }

    override fun getMutableLandmarksInCameraCoordinates(
        validRegionsAndFeatures: List<Pair<Int, Map<String, Feature>>>,
        camera: Camera,
        projectionByRegion: List<Float3x3>
    ): MutableLandmarks {
        lock.withLock {
            // After dispose the native object must not be touched, so an empty camera-space result
            // is returned instead.
            if (disposed) return emptyMutableLandmarks(NamedCoordinateSystem.CAMERA)
            val poses = native.getScoredPoses(
                validRegionsAndFeatures,
                locationPeaksFeatureName,
                offsetFeatureName,
                regressionFeatureName
            )
            return native.decodePosesToMutableLandmarks(poses, projectionByRegion, metadata).apply {
                // Left-multiplying keeps the decoded image-space transform and applies the
                // camera's image-to-camera step after it.
                transform = camera.imageToCameraTransform * transform
                // Mark the landmarks as being in camera coordinates
                val setFlag = LandmarkModelMetadata.Flags.setFlag(this.metadata.flags, NamedCoordinateSystem.CAMERA)
                // Here this.metadata is the landmarks' own metadata, not the model metadata passed
                // to the decoder, and only the CAMERA flag is added to it.
                this.metadata = this.metadata.copy(flags = setFlag)
            }
        }
    }
}
