/*
 * Holds the camera placement settings as parameter-backed properties plus a thread-safe cuboid
 * provider, all read by CameraPlacementAnalytics when it builds its pipeline.
 */
package com.rennorel.engine.cameraplacement

import com.rennorel.engine.components.ComponentConfig
import com.rennorel.engine.concurrent.property.threadSafe
import com.rennorel.engine.math.shape.Cuboid
import com.rennorel.engine.runtime.parameter.parameter

class CameraPlacementConfig(portraitRecommended: Boolean = false) : ComponentConfig() {
    var maxCameraDistance by this.parameter(CameraMaximumDistance)
    var hasFixedCameraHeight by this.parameter(CameraPlacementFixedCameraHeight)
    var fixedCameraHeight by this.parameter(CameraPlacementFixedCameraHeightValue)
    var hasFixedRotation by this.parameter(CameraPlacementFixedRotation)
    var fixedRotationPortrait by this.parameter(CameraPlacementFixedRotationPortraitValue, portraitRecommended)

    /**
     * Starts as null, and while it stays null CameraPlacementAnalytics builds no pipeline for this
     * config.
     */
    var cuboidProvider by threadSafe<(() -> List<Cuboid>)?>(null)
}
