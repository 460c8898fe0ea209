package com.rennorel.engine.pipeline

import com.rennorel.engine.image.Image

/**
 * Holds a previous and a current image.
 */
data class ImagePair(
    val previousImage: Image,
    val currentImage: Image,
)
