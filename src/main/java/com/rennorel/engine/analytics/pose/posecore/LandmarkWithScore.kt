/*
 * Holds a landmark definition, 3D location and optional score, built from a Float3, separate
 * coordinates or a KeyPointPrediction.
 */
package com.rennorel.engine.analytics.pose.posecore

import com.rennorel.engine.analytics.pose.KeyPointPrediction
import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.make_float3

data class LandmarkWithScore(
    val definition: LandmarkDefinition,
    val loc: Float3,
    val score: Float? = null
) {

    companion object {
        /**
         * Copies loc and score as is; only the key point is converted.
         */
        fun fromKeyPointPrediction(keyPointPrediction: KeyPointPrediction): LandmarkWithScore =
            LandmarkWithScore(
                definition = keyPointPrediction.keyPoint.toLandmarkDefinition(),
                loc = keyPointPrediction.loc,
                score = keyPointPrediction.score
            )
    }

    /**
     * Packs the coordinates via make_float3 for the primary constructor.
     */
    constructor(
        definition: LandmarkDefinition,
        x: Float,
        y: Float,
        z: Float,
        score: Float? = null
    ) : this(definition, make_float3(x, y, z), score)
}
