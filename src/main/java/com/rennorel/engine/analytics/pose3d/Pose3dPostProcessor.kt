package com.rennorel.engine.analytics.pose3d

import com.rennorel.engine.analytics.pose.posecore.MutableLandmarks
import com.rennorel.engine.camera.Camera
import com.rennorel.engine.lifecycle.Disposable
import com.rennorel.engine.math.Float3x3
import com.rennorel.engine.ml.Feature

/**
 * Turns raw model features into 3D landmarks in camera coordinates. As a Disposable, its owner
 * must dispose it once no further frames are processed.
 */
internal interface Pose3dPostProcessor : Disposable {
    /**
     * Process the raw output from ml model and produce 3d landmarks like human pose 3d.
     *
     * @param features The output from the machine-learning model.
     * @param camera directly responsible when the MutableLandmarks is converted to CameraCoordinates
     * @return The generated landmarks.
     */
    fun getMutableLandmarksInCameraCoordinates(features: Map<String, Feature>, camera: Camera, skyUpRotationCompensation: Float3x3): MutableLandmarks
}
