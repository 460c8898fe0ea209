/*
 * Declares the string parameter for the asset folder that ImagePublisherConfig.imageFolder is
 * bound to and ImagePublisher lists for images.
 */
package com.rennorel.engine.recording.components

import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.parameter

/**
 * Every Parameter member is delegated to the object built by parameter, so these arguments fully
 * define it.
 */
internal object ImageFolder : Parameter<String> by parameter<String>(
    title = "Folder contains images",
    defaultValue = "",
    description = "Image folder that is used read images and publish them as a CameraFrame. Images will be published as per the natural order of file name.",
    documentation = "Image folder that is used read images and publish them as a CameraFrame. Images will be published as per the natural order of file name."
)
