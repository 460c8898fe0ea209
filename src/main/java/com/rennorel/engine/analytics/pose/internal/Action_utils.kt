/*
 * Checks and records the upper- and lower-body feature vectors given to a pose action model, and
 * can also publish them as a network input event. At debug log level, it checks each vector's
 * length and adds one comma-joined line of values to the caller's buffer. When the buffer holds
 * more than 50 entries, it writes them all to the logger and clears it. Publishing is controlled
 * only by its flag, not by the log level.
 */
package com.rennorel.engine.analytics.pose.internal

import com.rennorel.engine.analytics.pose.PoseActionConstants
import com.rennorel.engine.concurrent.TypeDispatcher
import com.rennorel.engine.logging.LogLevel
import com.rennorel.engine.logging.Logger
import com.rennorel.engine.logging.Logging
import com.rennorel.engine.ml.Feature

// constants used for features.
internal const val torsoCenterAnnealingFactor = 0.5f
internal const val torsoHeightAnnealingFactor = 0.05f
internal const val torsoHeightCenterNormalizationAnnealingFactor = 0.008f

internal fun checkAndLogFeatures(
    featset: Map<String, Feature>,
    logger: Logger,
    debugPublishNetworkInputOutputEvents: Boolean,
    bus: TypeDispatcher,
    model_name: String,
    ts: Double,
    returnScores: Boolean,
    is3d: Boolean = false,
    featureLogBuffer: MutableList<String>
) {
    if (Logging.currentLogLevel <= LogLevel.DEBUG) {
        // Both entries must exist, since a missing key makes the non-null assertion throw.
        val upperBodyFeatures = featset[PoseActionConstants.inputUpperBodyStr]!!.toFloatArray()
        val lowerBodyFeatures = featset[PoseActionConstants.inputLowerBodyStr]!!.toFloatArray()

        // Seven upper-body points, each with two values plus one for scores and one for 3d; for
        // example, with scores in 3d the size must be (2+1+1)*7 = 28.
        if (upperBodyFeatures.size != (2 + (if (returnScores) 1 else 0) + (if (is3d) 1 else 0)) * 7) {
            // print log
            for (v in featset.values) {
                logger.debug { "Feature $v: ${v.toDoubleArray().size}" }
            }
            error("upperBodyFeatures has wrong size ${upperBodyFeatures.size}")
        }

        // Six lower-body points, so 2d input without scores must have 12 values.
        if (lowerBodyFeatures.size != (2 + (if (returnScores) 1 else 0) + (if (is3d) 1 else 0)) * 6) {
            // print log
            for (v in featset.values) {
                logger.debug { "Feature $v: ${v.toDoubleArray().size}" }
            }
            error("lowerBodyFeatures has wrong size ${lowerBodyFeatures.size}")
        }

        // convert the feature arrays to a string
        val features = upperBodyFeatures.joinToString(",") + "," + lowerBodyFeatures.joinToString(",")
        featureLogBuffer.add("FEATURES: $features")
        // The buffer is kept between calls, so it flushes on its 51st entry.
        if (featureLogBuffer.size > 50) {
            for (s in featureLogBuffer) {
                logger.debug { s }
            }
            featureLogBuffer.clear()
        }
    }
    if (debugPublishNetworkInputOutputEvents) {
        val networkFeatureEvent: NetworkFeatureEvent =
            NetworkFeatureEvent.create(
                featset,
                model_name,
                NetworkFeatureEventType.INPUT,
                ts
            )
        bus.publish(
            NetworkFeatureEvent::class,
            networkFeatureEvent
        )
    }
}
