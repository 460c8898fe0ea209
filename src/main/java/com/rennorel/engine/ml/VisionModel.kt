package com.rennorel.engine.ml

import com.rennorel.engine.camera.ImageFit
import com.rennorel.engine.image.ImageFormat

/**
 * Adds image fit and input format to a model identifier.
 */
interface VisionModel : ModelIdentifier {
    /**
     * The fit rule to use for this model
     */
    val imageFit: ImageFit

    /**
     * The format this model accepts images in
     */
    val inputImageFormat: ImageFormat
}
