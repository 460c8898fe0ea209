/*
 * Contract for turning per-region model features into landmarks in camera coordinates: each entry
 * pairs an Int with that region's features keyed by name, with one projection per region.
 */
package com.rennorel.engine.analytics.pose.internal

import com.rennorel.engine.analytics.pose.posecore.MutableLandmarks
import com.rennorel.engine.camera.Camera
import com.rennorel.engine.lifecycle.Disposable
import com.rennorel.engine.math.Float3x3
import com.rennorel.engine.ml.Feature
import kotlin.Pair

interface PosePostProcessor : Disposable {
    fun getMutableLandmarksInCameraCoordinates(
        validRegionsAndFeatures: List<Pair<Int, Map<String, Feature>>>,
        camera: Camera,
        projectionByRegion: List<Float3x3>
    ): MutableLandmarks
}
