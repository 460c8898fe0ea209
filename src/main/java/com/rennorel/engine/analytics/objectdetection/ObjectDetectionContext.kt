/*
 * Works out the size images are scaled to before object detection, and holds the frame state that
 * the inference pipeline step reads and writes. The camera's image size is first swapped for a
 * quarter-turn rotation. The first model image input then picks the best size from that. The
 * region of interest is built from the camera frame image only after that size is set.
 */
package com.rennorel.engine.analytics.objectdetection

import com.rennorel.engine.camera.Camera
import com.rennorel.engine.camera.CameraFrame
import com.rennorel.engine.camera.ImageFit
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.image.ImageFormat
import com.rennorel.engine.math.Float4
import com.rennorel.engine.ml.ImageFeatureDescription
import com.rennorel.engine.pipeline.ImageConvertScaleRotateContext
import com.rennorel.engine.pipeline.VisionImageDescriptionContext

public class ObjectDetectionContext(
    public val cameraFrame: CameraFrame,
    override val imageInputDescriptions: Map<String, ImageFeatureDescription>,
    public val camera: Camera = cameraFrame.camera,
    public val timestamp: Double = cameraFrame.timestamp,
    override val rotation: Rotation = cameraFrame.rotation,
    public val nonOverlappingFrameProcessing: Boolean = false,
    override val to: ImageFormat,
    override val imageFit: ImageFit
)
    : ImageConvertScaleRotateContext, VisionImageDescriptionContext {

    /**
     * Set once in init from the first image input description, in the rotated orientation.
     */
    override val dstImageWidth: Int
    override val dstImageHeight: Int

    /**
     * Written by the scan step of the two-input inference pipeline and read by its filter, map and
     * finally steps, so one context serves one pipeline run at a time.
     */
    public var previousFrame: CameraFrame? = null
    public var currentFrame: CameraFrame? = null
    /**
     * Set to true only by the scan step, and nothing here sets it back, so once true the filter
     * drops every later frame.
     */
    public var skipFrame: Boolean = false

    /**
     * Kotlin runs init blocks and property initializers in source order, so this block must stay
     * above regionOfInterest, which needs the destination size.
     */
    init {
        val width: Int = camera.imageDimension.width
        val height: Int = camera.imageDimension.height
        // Swaps width and height for 90 and 270 degrees; for example, 1920x1080 at Rotate90Degree
        // becomes 1080x1920.
        val (correctedWidth, correctedHeight) = when(rotation) {
            Rotation.Rotate0Degree, Rotation.Rotate180Degree -> width to height
            Rotation.Rotate90Degree, Rotation.Rotate270Degree -> height to width
        }

        // first() throws if the map is empty; if there are several inputs, only the first in
        // iteration order sets the size.
        val firstImageDescription: ImageFeatureDescription = imageInputDescriptions.values.first()
        val (selectedWidth: Int, selectedHeight: Int) = firstImageDescription.selectBest(correctedWidth, correctedHeight)
        this.dstImageWidth = selectedWidth
        this.dstImageHeight = selectedHeight
    }

    // Computed after the destination size is known
    override val regionOfInterest: Float4
        = createFullFrameRegionOfInterestForConvertScaleRotate(requireNotNull(cameraFrame.image))
}
