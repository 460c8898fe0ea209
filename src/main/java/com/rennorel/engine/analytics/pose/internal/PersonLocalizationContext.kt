/*
 * Describes how one camera frame is converted, scaled and rotated into a model input. Camera,
 * timestamp and rotation default to the frame's own values, and init fixes the output size and
 * full-frame region of interest at construction.
 */
package com.rennorel.engine.analytics.pose.internal

import com.rennorel.engine.analytics.pose.experimental.pipelines.FrameProcessingType
import com.rennorel.engine.analytics.pose.experimental.pipelines.Pose2dTriggerType
import com.rennorel.engine.camera.Camera
import com.rennorel.engine.camera.CameraFrame
import com.rennorel.engine.camera.ImageFit
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.image.ImageFormat
import com.rennorel.engine.math.Float4
import com.rennorel.engine.ml.ImageFeatureDescription
import com.rennorel.engine.pipeline.ImageConvertScaleRotateContext
import com.rennorel.engine.pipeline.VisionImageDescriptionContext

internal class PersonLocalizationContext(
    val cameraFrame: CameraFrame,
    override val imageInputDescriptions: Map<String, ImageFeatureDescription>,
    val camera: Camera = cameraFrame.camera,
    val timestamp: Double = cameraFrame.timestamp,
    override val rotation: Rotation = cameraFrame.rotation,
    override val to: ImageFormat,
    override val imageFit: ImageFit,
    val triggerType: Pose2dTriggerType,
    val processingHint: FrameProcessingType
) : ImageConvertScaleRotateContext, VisionImageDescriptionContext {
    /**
     * Set once in init from selectBest on the rotated frame size.
     */
    override val dstImageWidth: Int
    override val dstImageHeight: Int
    override val regionOfInterest: Float4

    init {
        // Frame dimensions as seen after applying the rotation
        val imageDimension = cameraFrame.camera.imageDimension.let {
            // Quarter turns swap the sides: a 640x480 frame rotated 90 degrees gives 480x640, the
            // orientation selectBest must match.
            when (rotation) {
                Rotation.Rotate90Degree,
                Rotation.Rotate270Degree -> intArrayOf(it.height, it.width)

                Rotation.Rotate180Degree,
                Rotation.Rotate0Degree -> intArrayOf(it.width, it.height)
            }
        }
        // Only the first image input description is consulted; an empty map makes first() throw.
        val (width, height) = imageInputDescriptions.values.first().selectBest(
            imageDimension[0],
            imageDimension[1],
        )
        dstImageWidth = width
        dstImageHeight = height
        // requireNotNull throws IllegalArgumentException when the frame carries no image, so
        // construction fails rather than leaving the region unset.
        regionOfInterest =
            createFullFrameRegionOfInterestForConvertScaleRotate(requireNotNull(cameraFrame.image))
    }
}
