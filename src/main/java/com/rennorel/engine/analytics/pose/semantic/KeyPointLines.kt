package com.rennorel.engine.analytics.pose.semantic

import com.rennorel.engine.analytics.pose.ScoredLocation
import com.rennorel.engine.analytics.pose.posecore.Handedness
import com.rennorel.engine.analytics.pose.posecore.LandmarkObjectProperty
import com.rennorel.engine.analytics.pose.posecore.Landmarks
import com.rennorel.engine.analytics.pose.posecore.handedness
import com.rennorel.engine.analytics.pose.posecore.removeHandedness
import com.rennorel.engine.analytics.pose.posecore.toLandmarkDefinition
import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.make_float3

/**
 * Maps each requested line to its two scored endpoints, or to null when either endpoint is
 * missing. Duplicate lines collapse into one map key.
 */
fun resolveLines(
    from: Landmarks,
    objectIdx: Int,
    vararg lines: KeyPointLines
): Map<KeyPointLines, LandmarksKeyPointLineData?> {

    fun KeyPoint.getLandmarksPosition(): Float3? {
        val defaultDefinition = this.toLandmarkDefinition()
        // Objects carry a handedness in their header when flag 0x20 is set
        val actualDefinition =
            if ((from.metadata.flags and 0x20L) == 0x20L) {
                val property = LandmarkObjectProperty.Handedness
                val handedness = Handedness.entries[property.fromFloat(
                    from.storage[from.objectHeaderOffset + from.objectHeaderStride * objectIdx + property.offset]
                ).toInt()]
                // An UNKNOWN handedness, or one equal to the key point's own side, looks up the
                // handedness-free definition; any other side keeps the handed one.
                if (handedness == Handedness.UNKNOWN || handedness == defaultDefinition.handedness()) {
                    defaultDefinition.removeHandedness()
                } else {
                    defaultDefinition
                }
            } else {
                defaultDefinition
            }

        // A definition absent from this frame's layout counts as missing.
        val index = from.metadata.landmarkDefinitionToIndex[actualDefinition] ?: return null
        // Example: landmarkOffset 10, object stride 100, landmark stride 4, objectIdx 1, index 2
        // gives 118; x, y, z follow, and the score sits at +3.
        val offset = from.landmarkOffset + from.landmarkObjectStride * objectIdx + from.landmarkStride * index
        val storage = from.storage
        // A landmark at the origin or with a score of -1 counts as missing
        if (storage[offset] == 0f && storage[offset + 1] == 0f && storage[offset + 2] == 0f) {
            return null
        }
        if (from.hasScore && storage[offset + 3] == -1f) {
            return null
        }
        // The transform is applied only to landmarks that passed both checks.
        return from.transform * make_float3(storage[offset], storage[offset + 1], storage[offset + 2])
    }

    fun KeyPoint.getLandmarksScore(): Float {
        // Without stored scores every endpoint scores 0.
        if (!from.hasScore) {
            return 0f
        }
        val defaultDefinition = this.toLandmarkDefinition()
        val actualDefinition =
            if ((from.metadata.flags and 0x20L) == 0x20L) {
                val property = LandmarkObjectProperty.Handedness
                val handedness = Handedness.entries[property.fromFloat(
                    from.storage[from.objectHeaderOffset + from.objectHeaderStride * objectIdx + property.offset]
                ).toInt()]
                if (handedness == Handedness.UNKNOWN || handedness == defaultDefinition.handedness()) {
                    defaultDefinition.removeHandedness()
                } else {
                    defaultDefinition
                }
            } else {
                defaultDefinition
            }
        val index = from.metadata.landmarkDefinitionToIndex[actualDefinition]
        return if (index != null) {
            from.storage[from.landmarkOffset + from.landmarkObjectStride * objectIdx + index * from.landmarkStride + 3]
        } else {
            0f
        }
    }

    return lines.associateWith {
        val line = it.bodyPartKeyPointLine
        val position1 = line.from.getLandmarksPosition()
        val position2 = line.to.getLandmarksPosition()
        if (position1 != null && position2 != null) {
            // Scores are read only after both positions resolved, so a -1 score never reaches
            // them.
            val score1 = line.from.getLandmarksScore()
            val score2 = line.to.getLandmarksScore()
            LandmarksKeyPointLineData(
                ScoredLocation(position1, score1),
                ScoredLocation(position2, score2),
            )
        } else {
            null
        }
    }
}
