/*
 * Declares the package-wide logger used for verbose output of the final bounding boxes.
 */
@file:JvmName("SsdPostprocessorKt")

package com.rennorel.engine.analytics.objectdetection.postprocessing

import com.rennorel.engine.logging.Logger

internal val logger = Logger("SsdPostprocessing")
