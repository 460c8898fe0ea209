/*
 * Declares how to map one or more predictions of any type, possibly nullable, onto a body part's
 * key points for one person and handedness. The result is either a map from key point to a
 * possibly null prediction, or a single KeyPointPredictions value.
 */
package com.rennorel.engine.analytics.pose.mapping

import com.rennorel.engine.analytics.pose.KeyPointPrediction
import com.rennorel.engine.analytics.pose.KeyPointPredictions
import com.rennorel.engine.analytics.pose.posecore.Handedness
import com.rennorel.engine.analytics.pose.semantic.BodyPart
import com.rennorel.engine.analytics.pose.semantic.BodyParts

interface BodyPartResolver<PREDICTION: Any?> {
    fun resolvePoints(
        bodyPart: BodyPart,
        personId:Int,
        handedness: Handedness,
        vararg from: PREDICTION
    ) : Map<BodyParts.KeyPoint, KeyPointPrediction?>


    fun resolvePointsDecomposed(
        bodyPart: BodyPart,
        personId:Int,
        handedness: Handedness,
        vararg from: PREDICTION
    ) : KeyPointPredictions
}
