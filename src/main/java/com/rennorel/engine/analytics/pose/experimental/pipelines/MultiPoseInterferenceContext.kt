/*
 * Wraps one MultiPoseInterferenceCalculator, built once from the parameters, and hands each 2D
 * keypoint result to it, returning the indicators it produces for that result.
 */
package com.rennorel.engine.analytics.pose.experimental.pipelines

import com.rennorel.engine.analytics.pose.KeyPointPose2dResult
import com.rennorel.engine.analytics.pose.MultiPoseInterferenceCalculator
import com.rennorel.engine.analytics.pose.MultiPoseInterferenceCalculatorParameters
import com.rennorel.engine.analytics.pose.MultiPoseInterferenceIndicator
import com.rennorel.engine.lifecycle.Disposable

internal class MultiPoseInterferenceContext(params: MultiPoseInterferenceCalculatorParameters) : Disposable {
    private val mpic = MultiPoseInterferenceCalculator(params)
    fun getUpdate(pose2dResult: KeyPointPose2dResult): List<MultiPoseInterferenceIndicator> {
        return mpic.update(pose2dResult)
    }

    /**
     * There is nothing to release here.
     */
    override fun dispose() {
    }
}
