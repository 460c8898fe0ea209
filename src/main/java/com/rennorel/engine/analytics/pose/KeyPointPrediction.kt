/*
 * Models one body joint as a keypoint type, a 3D location and a score, and transforms it without
 * mutating the original. Rotation, sign flips and matrix transforms all return copies, and the 2D
 * path goes through transform2d. Two predictions of the same joint merge into one score-weighted
 * mean, and the nullable extension lets either side be missing.
 */
package com.rennorel.engine.analytics.pose

import com.rennorel.engine.analytics.pose.semantic.BodyPartSerializer
import com.rennorel.engine.analytics.pose.semantic.BodyParts
import com.rennorel.engine.analytics.pose.semantic.KeyPoint
import com.rennorel.engine.analytics.pose.semantic.PlainKeyPoints
import com.rennorel.engine.analytics.pose.utils.calculateScore
import com.rennorel.engine.camera.Camera
import com.rennorel.engine.coordinates.Is2dObject
import com.rennorel.engine.device.Rotation
import com.rennorel.engine.math.Float2
import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.Float3x3
import com.rennorel.engine.math.Float4x4
import com.rennorel.engine.math.make_float2
import com.rennorel.engine.math.make_float3
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlin.math.round

/**
 * Body joint representation
 * x, y - location of center
 * score - quality of prediction
 */
@Serializable
data class KeyPointPrediction(
    @Serializable(with = BodyPartSerializer::class) val keyPoint: KeyPoint,
    @SerialName("loc3")
    val loc: Float3 = make_float3(0f, 0f, 1f),
    val score: Float
) : Is2dObject<KeyPointPrediction> {
    /**
     * The 2D form sets z to 1, so the offset row in the rotate matrices applies at full size.
     */
    constructor(keyPoint: KeyPoint, x: Float, y: Float, score: Float) : this(keyPoint, make_float3(x, y, 1f), score)

    constructor(keyPoint: KeyPoint, x: Float, y: Float, z: Float, score: Float) : this(
        keyPoint,
        make_float3(x, y, z),
        score
    )

    val xy: Float2 get() = make_float2(loc.x, loc.y)
    val x: Float get() = loc.x
    val y: Float get() = loc.y
    val z: Float get() = loc.z

    /**
     * Bounds are inclusive, so a point with x equal to width still counts as visible; a zero score
     * never does.
     */
    fun isVisibleIn2DView(width: Float, height: Float): Boolean {
        return score > 0f && x in 0f..width && y in 0f..height
    }

    /**
     * Only the rotations by 90, 180 and 270 degrees use the image size. With the default of zero,
     * those offsets are zero too.
     */
    fun rotate(rotation: Rotation, imageWidth: Float = 0f, imageHeight: Float = 0f): KeyPointPrediction {
        val transform = when (rotation) {
            Rotation.Rotate0Degree -> Float3x3.IDENTITY
            Rotation.Rotate90Degree -> Float3x3(
                0f, 1f, 0f,
                -1f, 0f, 0f,
                imageHeight, 0f, 1f
            )

            Rotation.Rotate180Degree -> Float3x3(
                -1f, 0f, 0f,
                0f, -1f, 0f,
                imageWidth, imageHeight, 1f
            )

            Rotation.Rotate270Degree -> Float3x3(
                0f, -1f, 0f,
                1f, 0f, 0f,
                0f, imageWidth, 1f
            )
        }
        // No rounding here, so rotated coordinates keep their fractional parts.
        return transform2d(transform, round = false)
    }

    /**
     * Swaps only the joint type to the value from oppositeOrSame, leaving coordinates untouched.
     * It throws IllegalStateException for any keypoint that is not a BodyParts.KeyPoint.
     */
    fun flipSymmetry(): KeyPointPrediction {
        return copy(
            keyPoint = keyPoint.run {
                if (this is BodyParts.KeyPoint) {
                    oppositeOrSame
                } else {
                    error("KeyPoint is not a BodyPart. Opposite KeyPoint of $keyPoint not found")
                }
            }
        )
    }

    /**
     * Each selected axis is multiplied by -1 and the rest by 1. For example, x only gives signs
     * (-1, 1, 1).
     */
    fun flipCoordinatesSign(x: Boolean = true, y: Boolean = true, z: Boolean = true): KeyPointPrediction {
        val signs = make_float3(
            /* x = */ if (x) -1f else 1f,
            /* y = */ if (y) -1f else 1f,
            /* z = */ if (z) -1f else 1f,
        )
        return copy(
            loc = loc.elementWiseMult(signs)
        )
    }

    override fun transform2d(affineTransform: Float3x3, round: Boolean): KeyPointPrediction {
        val newPoint = affineTransform * loc
        if(round)
            // Mutates the product vector in place before copying. kotlin.math.round sends ties to
            // even, so 2.5 becomes 2 and 3.5 becomes 4.
            newPoint.apply {
                x = round(x.toDouble()).toFloat()
                y = round(y.toDouble()).toFloat()
                z = round(z.toDouble()).toFloat()
            }
        return copy(loc = newPoint)
    }

    fun transform(transform: Float4x4): KeyPointPrediction {
        return copy(
            loc = transform * loc
        )
    }

    /**
     * Score-weighted mean: loc (0,0,1) with score 1 and (4,2,1) with score 3 give (12,6,4)/4 =
     * (3,1.5,1). The result's type is always GenericKeyPoint.
     */
    internal fun meanJointLocationNonNullable(other: KeyPointPrediction): KeyPointPrediction {
        /**
         * Mean of body parts of the same type, watch for
         * potentially dividing by zero here
         *
         * This is the case where - for example we have 2 right wrists.
         * Both can have x and y coordinates equal to exactly 0 and also score equal to 0
         */
        val totalScore = score + other.score
        val divisor = if (totalScore != 0F) {
            totalScore
        } else {
            // With both scores zero, the numerator is also the zero vector, so the result is
            // (0,0,0), including z.
            0.0000001f
        }

        val result = (loc * score + other.loc * other.score) / divisor

        return KeyPointPrediction(
            keyPoint = PlainKeyPoints.GenericKeyPoint,
            loc = result,
            score = calculateScore(score, other.score)
        )
    }
}

/**
 * Returns the merged point only when both exist. Otherwise it returns whichever is non-null, or
 * null when both are missing.
 */
fun KeyPointPrediction?.meanJointLocation(other: KeyPointPrediction?): KeyPointPrediction? {
    return if (this != null && other != null) {
        this.meanJointLocationNonNullable(other)
    } else {
        this ?: other
    }
}

/**
 * Returns the first match in iteration order, or null if no prediction has that keypoint.
 */
fun Iterable<KeyPointPrediction>.byKeypoint(key: KeyPoint) = firstOrNull { it.keyPoint == key }
