package com.rennorel.engine.analytics.pose

import com.rennorel.engine.event.Event
import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.PublicEventSpec
import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable

@Serializable
data class FacialExpressionResult(
    // classScores is a flattened array of dimensions [n, m]
    // where n is the number of faces in an image
    // m is the number of classes defined in the collection
    val classScores: FloatArray,
    val facialExpressionCollection: FacialExpressionCollection,
    val faceLabels: List<Int>,
    override val timestamp: Double,
    @EncodeDefault
    override val uid: Long = Event.uid(),
) : PublicEvent {

    /**
     * Scores equal to the threshold count as confident. An empty score row yields NONE, and on
     * ties the lowest class index wins.
     */
    fun getPredictedClassForFaceDetectionIdx(faceDetectionIdx: Int, threshold: Float = 0.5f): FacialExpression {
        if (faceDetectionIdx >= 0 && faceDetectionIdx < faceLabels.size) {
            getScoresOfFaceDetectionIdx(faceDetectionIdx).let { scores ->
                scores.indices.maxByOrNull { i -> scores[i] }?.let { classIdx ->
                    if (classIdx >= 0) {
                        return if (scores[classIdx] >= threshold)
                            facialExpressionCollection.classes[classIdx]
                        else
                            FacialExpression.NONE // below confidence threshold
                    }
                }
            }
        }
        return FacialExpression.NONE
    }

    /**
     * Gets the facial expression prediction for the face bounding box with the specified face label.
     */
    fun getPredictedClassForFaceLabel(faceLabel: Int, threshold: Float): FacialExpression {
        // indexOf gives -1 for an unknown label, which the bounds check turns into NONE. With
        // duplicate labels the first match is used.
        return getPredictedClassForFaceDetectionIdx(faceLabels.indexOf(faceLabel), threshold)
    }

    fun getScoresOfFaceDetectionIdx(faceDetectionIdx: Int): List<Float> {
        val numClasses = facialExpressionCollection.classes.size
        // Reads one row: with 3 classes, face 2 covers indices 6 until 9. Nothing here checks
        // bounds.
        return classScores.slice(faceDetectionIdx * numClasses until (faceDetectionIdx + 1) * numClasses)
    }

    companion object : PublicEventSpec<FacialExpressionResult>
    by FacialExpressionResultPublicEventSpec(documentation = "facial expressions")
}
