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

/**
 * The standing person of the fixture (nose at pixel (50, 10), left arm hanging to (35, 60), right
 * arm raised sideways to (85, 40), ankles at y 100) with eyes, ears and the base knuckles of index
 * and little finger of both hands, as a 21-point model gives them.
 */
private val standing: Map<LandmarkDefinition, Pair<Float, Float>> = standingPerson().let { person ->
    moveNetMetadata.indexToLandmarkDefinition.entries
        .filter { (index, _) -> person.storage[person.landmarkOffset(0, index) + 3] > 0f }
        .associate { (index, definition) -> definition to (person.storage[person.landmarkOffset(0, index)] to person.storage[person.landmarkOffset(0, index) + 1]) }
} + mapOf(
    LandmarkDefinition.LeftEye to (47f to 8f), LandmarkDefinition.RightEye to (53f to 8f),
    LandmarkDefinition.LeftEar to (44f to 10f), LandmarkDefinition.RightEar to (56f to 10f),
    LandmarkDefinition.LeftIndexFingerBaseKnuckle to (37f to 66f), LandmarkDefinition.LeftLittleFingerBaseKnuckle to (33f to 66f),
    LandmarkDefinition.RightIndexFingerBaseKnuckle to (91f to 38f), LandmarkDefinition.RightLittleFingerBaseKnuckle to (91f to 42f),
)

private val definitions = standing.keys.toList()

/** Where the standing person stands: scaled about its nose, then moved. */
data class Placement(val label: Int, val dx: Float = 0f, val dy: Float = 0f, val scale: Float = 1f)

/**
 * One standing person per placement, in camera coordinates as pose models publish them, or in image
 * coordinates (pixel (x, y) at depth 1); every score 0.9.
 */
fun people(vararg placements: Placement, system: NamedCoordinateSystem = NamedCoordinateSystem.CAMERA): MutableLandmarks {
    val metadata = LandmarkModelMetadata(definitions.withIndex().associate { it.index to it.value }, system)
    val depth = if (system == NamedCoordinateSystem.IMAGE) 1f else -1f
    val landmarks = MutableLandmarks(placements.size, definitions.size, standingPerson().channelFormat, metadata, Float4x4.identity)
    placements.forEachIndexed { objectIdx, placement ->
        landmarks.storage[landmarks.headerOffset(objectIdx) + LandmarkObjectProperty.Label.offset] = placement.label.toFloat()
        definitions.forEachIndexed { landmarkIdx, definition ->
            val (x, y) = standing.getValue(definition)
            floatArrayOf(
                50f + (x - 50f) * placement.scale + placement.dx,
                (10f + (y - 10f) * placement.scale + placement.dy) * depth,
                depth,
                0.9f,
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
