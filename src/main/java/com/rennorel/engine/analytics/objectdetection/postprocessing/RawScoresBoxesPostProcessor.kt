package com.rennorel.engine.analytics.objectdetection.postprocessing

import com.rennorel.engine.analytics.objectdetection.model.Detection2D
import com.rennorel.engine.analytics.objectdetection.models.RawScoresBoxesObjectDetectionConfig
import com.rennorel.engine.math.Float4
import com.rennorel.engine.math.iou
import com.rennorel.engine.math.make_float2
import com.rennorel.engine.math.make_rect
import com.rennorel.engine.ml.Feature

class RawScoresBoxesPostProcessor(
    config: RawScoresBoxesObjectDetectionConfig,
    classNames: List<String>
): IPostProcessor<Detection2D> {
    /**Indices of the classes whose names are configured to be ignored.*/
    private val ignoreClassIndices: List<Int> = classNames.withIndex().filter { config.ignoredClasses.contains(it.value) }.map { it.index }
    override val defaultConfidenceThreshold: Float = config.defaultConfidenceThreshold
    override val defaultTopN: Int = config.defaultTopN

    /**Scale that normalizes the box values by the model input size: */
    val scaleX = 1f/config.inputWidth
    val scaleY = 1f/config.inputHeight
    val scoreLayer: String = config.outputScoreLayer
    val boxLayer = config.outputBoxLayer
    val scoreStride: Int = config.scoreStride
    val boxStride: Int = config.boxStride
    val anchorCount = config.anchorCount
    val transposeScores = config.transposeScores
    val transposeBoxes = config.transposeBoxes

    val iouThreshold = config.iouThreshold
    val nmsScoreThreshold = config.nmsScoreThreshold

    //TODO (PERF): make parallel
    override fun extractBoundingBoxes(layers: Map<String, Feature>, confidenceThreshold: Float,  topN: Int): List<Detection2D> {
        // A missing layer fails here with a NullPointerException, not an empty result.
        val scores = layers[scoreLayer]!!.toFloatArray()// <Anchors X classes> Flattened Map. (transpose -> anchor stride: anchorCount)
        val boxes = layers[boxLayer]!!.toFloatArray()//<Anchors X coords> Flattened Map. (transpose -> anchor stride: anchorCount)
        // These size checks keep every index read below in bounds.
        if(scores.size!=anchorCount*scoreStride) throw IllegalStateException("Expected ${anchorCount*scoreStride} scores, but got ${scores.size}")
        if(boxes.size!=anchorCount*boxStride) throw IllegalStateException("Expected ${anchorCount*boxStride} box coords, but got ${boxes.size}")
        //Only use boxes that actually can be of interest for this. This gives us a speedup over iterating all anchors.
        val anchorMaxScoreValues = ArrayList<Float>()
        val anchorMaxScoreIndex = ArrayList<Int>()
        val boxesToConsider = ArrayList<Int>()
        //1. Get anchorHighestClassScore, filter by NMS threshold  & only keep those of interest
        for(anchorIndex in 0 until anchorCount){
            // Starting at 0 means an anchor whose scores are all non-positive, or whose classes
            // are all ignored, keeps score 0 and class index -1.
            var max = 0f
            var maxIndexFinal = -1
            for(classIndex in 0 until scoreStride){
                if(ignoreClassIndices.contains(classIndex)) continue
                // Transposed scores are class-major: with anchorCount 100, class 2 of anchor 5
                // sits at 205. Otherwise they are anchor-major: with scoreStride 3 it sits at 17.
                val score = if(transposeScores) scores[anchorCount*classIndex+anchorIndex] else scores[scoreStride*anchorIndex+classIndex]
                if(score>max){
                    max = score
                    maxIndexFinal = classIndex
                }
            }
            anchorMaxScoreValues.add(max)
            anchorMaxScoreIndex.add(maxIndexFinal)
            if(max>=nmsScoreThreshold) boxesToConsider.add(anchorIndex)
        }
        //2. Sort (Descending) #anchorHighestClassScore values
        if(boxesToConsider.size>1) boxesToConsider.also { it.sortByDescending { anchorMaxScoreValues[it] } }
        //3. Apply selection Threshold, if still a highest score pick it
        val boxesToUse = ArrayList<Int>()
        val boxesToUseRect = ArrayList<Float4>()
        for(index in boxesToConsider){
            //(break as we have sorted decreasing, this and onwards not high enough.)
            val consideredBoxClassScore = anchorMaxScoreValues[index]
            // Every later anchor scores no higher, so none of them can pass either.
            if(consideredBoxClassScore<confidenceThreshold) break
            //TopN selections found
            if(boxesToUse.size>=topN) break
            //Check for overlap
            val xywh = getRect(boxes,index)

            // Greedy NMS drops a box whose IoU with any already kept, higher-scoring box exceeds
            // iouThreshold.
            val overlapExists = boxesToUseRect.map {
                xywh.iou(it) > iouThreshold
            }.any { it }

            if(!overlapExists){
                boxesToUse.add(index)
                boxesToUseRect.add(xywh)
            }
        }
        //into final format...
        return boxesToUse.mapIndexed{ i, anchorIndex -> Detection2D(boxesToUseRect[i],
            anchorMaxScoreValues[anchorIndex], classIdx=anchorMaxScoreIndex[anchorIndex])}
    }
    private fun getRect(boxes: FloatArray, i:Int):Float4{
        return if(transposeBoxes){
            // Transposed boxes are coordinate-major, so coordinate k of anchor i is at
            // k*anchorCount+i. Only the first four values per anchor are read.
            make_rect(make_float2(boxes[i]*scaleX,boxes[anchorCount+i]*scaleY),
                make_float2(boxes[anchorCount*2+i]*scaleX,boxes[i+3*anchorCount]*scaleY)
            )
        } else {
            make_rect(make_float2(boxes[i*boxStride]*scaleX,boxes[i*boxStride+1]*scaleY) ,
                make_float2(boxes[i*boxStride+2]*scaleX,boxes[i*boxStride+3]*scaleY)
            )
        }
    }
}
