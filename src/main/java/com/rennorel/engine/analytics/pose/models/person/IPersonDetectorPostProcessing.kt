/*
 * Contract turning a map of named model features into 2D person detections, alongside its config.
 */
package com.rennorel.engine.analytics.pose.models.person

import com.rennorel.engine.analytics.pose.PersonDetection2D
import com.rennorel.engine.ml.Feature

interface IPersonDetectorPostProcessing {
    fun extractBoundingBoxes(featureSet: Map<String, Feature>): List<PersonDetection2D>

    val config: IPersonDetectorPostProcessingConfig
}
