package com.rennorel.engine.analytics.pose.internal

import com.rennorel.engine.analytics.pose.posecore.LandmarkObjectProperty
import com.rennorel.engine.analytics.pose.posecore.Landmarks
import com.rennorel.engine.analytics.pose.posecore.getBoundingBox
import com.rennorel.engine.analytics.pose.posecore.getExtendedBoundingBox
import com.rennorel.engine.math.Float4
import com.rennorel.engine.math.getArea
import com.rennorel.engine.math.getCenter

/** Used to sort a list of poses by relevance */
class PoseRelevance(
    val regionOfInterest: Float4? = null,
    val type: TypeIdentifier,
) {
    enum class TypeIdentifier {

        /** Order the poses by the distance between the center of the pose and the center
         *  of the region of interest.
         */
        ROI_CENTER_PROXIMITY,

        /** Order the poses by detection score.
         *
         *  Highest score goes first.
         */
        SCORE,

        /** Order the poses by area of the pose in the image reference frame.
         *
         * Largest pose area goes first.
         */
        AREA,

        /** Order the poses by the area of the extended bounding box.  */
        EXTENDED_AREA,

        /** Skip the sorting of the poses.
         *
         *  The poses will keep their original order.
         */
        DISABLE,
    }


    /**
     * Orders object indices so that the more relevant pose compares greater; sortDescending
     * reverses it and getMostRelevantObjectIdx takes the maximum.
     */
    private fun comparator(landmarksToSort: Landmarks) = when (type) {
        // Throws IllegalStateException; sortDescending checks for DISABLE before getting here.
        TypeIdentifier.DISABLE -> error("Do not call this function when DISABLE is selected")
        TypeIdentifier.SCORE -> Comparator.comparing<Int, Float> { idx ->
            landmarksToSort.storage[landmarksToSort.objectHeaderOffset + idx * landmarksToSort.objectHeaderStride + LandmarkObjectProperty.Score.offset].let { LandmarkObjectProperty.Score.fromFloat(it).toFloat() }
        }

        TypeIdentifier.AREA -> Comparator.comparing<Int, Float> { idx ->
            getBoundingBox(landmarksToSort, idx)?.getArea() ?: Float.MIN_VALUE
        }

        TypeIdentifier.EXTENDED_AREA -> Comparator.comparing<Int, Float> { idx ->
            getExtendedBoundingBox(landmarksToSort, idx)?.getArea() ?: Float.MIN_VALUE
        }

        TypeIdentifier.ROI_CENTER_PROXIMITY -> {
            // Without a bounding box the distance is Float.MAX_VALUE, so such a pose always ranks
            // last.
            if (regionOfInterest != null) {
                // Closer to the region of interest center ranks higher
                compareByDescending<Int> { idx ->
                    getBoundingBox(landmarksToSort, idx)?.getCenter()?.distance(
                        regionOfInterest.getCenter()
                    ) ?: Float.MAX_VALUE
                }
            } else {
                // Logged each time a comparator is built, so once per sort or lookup call.
                PoseRelevanceLogger.warn("region of interest is null. Fallback to PoseRelevanceType 'AREA'")
                Comparator.comparing<Int, Float> { idx ->
                    getBoundingBox(landmarksToSort, idx)?.getArea() ?: Float.MIN_VALUE
                }
            }
        }
    }

    /**
     * Returns indices from 0 to numObjects - 1, most relevant first, or in input order for
     * DISABLE; empty when there are no objects.
     */
    fun sortDescending(landmarks: Landmarks) = if (type == TypeIdentifier.DISABLE) {
        (0..<landmarks.numObjects).toList()
    } else {
        (0..<landmarks.numObjects).sortedWith(comparator(landmarks).reversed())
    }

    /**
     * Returns null when there are no objects; calling this with DISABLE throws.
     */
    fun getMostRelevantObjectIdx(landmarks: Landmarks) = (0..<landmarks.numObjects).maxWithOrNull(comparator(landmarks))
}
