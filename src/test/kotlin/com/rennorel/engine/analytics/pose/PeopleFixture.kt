package com.rennorel.engine.analytics.pose

import com.rennorel.engine.analytics.pose.posecore.LandmarkDefinition
import com.rennorel.engine.analytics.pose.posecore.LandmarkModelMetadata
import com.rennorel.engine.analytics.pose.posecore.LandmarkObjectProperty
import com.rennorel.engine.analytics.pose.posecore.MutableLandmarks
import com.rennorel.engine.analytics.pose.posecore.NamedCoordinateSystem
import com.rennorel.engine.analytics.pose.posecore.moveNetMetadata
import com.rennorel.engine.analytics.pose.posecore.standingPerson
import com.rennorel.engine.camera.Camera
import com.rennorel.engine.camera.ImageDimension
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.math.Float4x4

/** A 100x120 camera with identity intrinsics: the camera point (x, -y, -1) is the pixel (x, y). */
val testCamera = Camera(imageDimension = ImageDimension(100, 120))

private fun metadata(system: NamedCoordinateSystem) = LandmarkModelMetadata(moveNetMetadata.indexToLandmarkDefinition, system)

/**
 * Where the standing person of the fixture (nose at pixel (50, 10), ankles at y 100; here with eyes
 * and ears too, as a model gives all 17 points) stands: scaled about its nose, then moved.
 */
data class Placement(val label: Int, val dx: Float = 0f, val dy: Float = 0f, val scale: Float = 1f)

/**
 * One standing person per placement, in camera coordinates as pose models publish them, or in image
 * coordinates (pixel (x, y) at depth 1).
 */
fun people(vararg placements: Placement, system: NamedCoordinateSystem = NamedCoordinateSystem.CAMERA): MutableLandmarks {
    val person = standingPerson()
    val face = mapOf(
        LandmarkDefinition.LeftEye to (47f to 8f), LandmarkDefinition.RightEye to (53f to 8f),
        LandmarkDefinition.LeftEar to (44f to 10f), LandmarkDefinition.RightEar to (56f to 10f),
    )
    for ((definition, xy) in face) {
        val offset = person.landmarkOffset(0, moveNetMetadata.landmarkDefinitionToIndex.getValue(definition))
        floatArrayOf(xy.first, xy.second, 1f, 0.9f).copyInto(person.storage, offset)
    }
    val inImage = system == NamedCoordinateSystem.IMAGE
    val landmarks = MutableLandmarks(placements.size, person.numLandmarks, person.channelFormat, metadata(system), Float4x4.identity)
    placements.forEachIndexed { objectIdx, placement ->
        landmarks.storage[landmarks.headerOffset(objectIdx) + LandmarkObjectProperty.Label.offset] = placement.label.toFloat()
        for (landmarkIdx in 0 until person.numLandmarks) {
            val from = person.landmarkOffset(0, landmarkIdx)
            val (x, y, score) = Triple(person.storage[from], person.storage[from + 1], person.storage[from + 3])
            floatArrayOf(
                50f + (x - 50f) * placement.scale + placement.dx,
                (10f + (y - 10f) * placement.scale + placement.dy) * if (inImage) 1f else -1f,
                if (inImage) 1f else -1f,
                score,
            ).copyInto(landmarks.storage, landmarks.landmarkOffset(objectIdx, landmarkIdx))
        }
    }
    return landmarks
}

fun pose2d(timestamp: Double, vararg placements: Placement, relevant: List<Int>? = null) = people(*placements).let {
    KeyPointPose2dResult(
        it,
        camera = testCamera,
        rotation = Rotation.Rotate0Degree,
        timestamp = timestamp,
        relevantObjectIndices = relevant ?: List(it.numObjects) { index -> index },
    )
}
