/*
 * Declares a disposable motion model over detections and tracked locations: init seeds it, predict
 * may return null, update always returns a result, and copy duplicates it.
 */
package com.rennorel.engine.analytics.tracking

import com.rennorel.engine.lifecycle.Disposable

interface IMotionModel<TD: ITrackableDetection, TL: ITrackedLocation>: Disposable {
    fun predict(timepoint: Double, noisyTrajectory: List<TD>): IMotionResult<TD, TL>?

    fun update(timepoint: Double, noisyTrajectory: List<TD>): IMotionResult<TD, TL>

    fun init(detection: TD)

    fun copy(): IMotionModel<TD, TL>

    companion object {
        const val quantizationFactorForMatchingThreshold: Int = 30
    }
}
