/*
 * Derives positions, normals and new anchors from an anchor's 4x4 pose, wrapping the original in
 * transformed anchors or freezing a pose into a StaticAnchor. The builder collects world-space
 * transformations and brings in the anchor's translation at a chosen step; the serializer writes
 * the pose alone.
 */
package com.rennorel.engine.math.shape

import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.Float4x4
import com.rennorel.engine.math.uv3y
import com.rennorel.engine.math.uv3z
import kotlinx.serialization.KSerializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * A place in the world, given by its [pose] (local to world transform).
 */
interface Anchor {
    val pose: Float4x4
}

/**
 * The fourth column of the pose holds the translation, so its xyz is the local origin in world
 * space.
 */
val Anchor.position: Float3
    get() = pose.columns(3).xyz

@JvmName("positionOf")
fun getPosition(anchor: Anchor) = anchor.position

/**
 * The anchor's local z axis in world space.
 */
val Anchor.normal: Float3
    get() = (pose * uv3z() - position).normalized()

/**
 * Transformation applied in world space, after the anchor's pose.
 */
fun Anchor.leftTransform(transformation: Float4x4): Anchor = LeftTransformedAnchor(this, transformation)

/**
 * Transformation applied in the anchor's local frame.
 */
fun Anchor.rightTransform(transformation: Float4x4): Anchor = RightTransformedAnchor(this, transformation)

/**
 * An anchor at this one's position whose normal (local z axis) points at [target]; its local x axis
 * stays horizontal.
 */
fun Anchor.lookAt(target: Float3): Anchor {
    val z = (target - position).normalized()
    val x = uv3y().cross(z).normalized()
    return StaticAnchor(Float4x4.translation(position) * Float4x4(x, z.cross(x), z))
}

/**
 * A world-space shift, independent of the anchor's rotation.
 */
fun Anchor.translate(translation: Float3): Anchor = leftTransform(Float4x4.identity.translate(translation))

/**
 * Moves along the anchor's own axes, e.g. (0,0,1) moves one unit along its normal.
 */
fun Anchor.translateLocal(translation: Float3): Anchor = rightTransform(Float4x4.identity.translate(translation))

fun Anchor.buildTransformation() = AnchorTransformationBuilder(this)

/**
 * Builds an anchor from transformations applied one after another in world space. The base
 * anchor's rotation is not used; its translation comes in where [applyAnchorTranslation] is
 * called.
 */
class AnchorTransformationBuilder(private val anchor: Anchor) {
    // Holds the transformations applied before applyAnchorTranslation, each new one multiplied on
    // the left.
    private var transformation = Float4x4.identity
    // Once set, apply transforms this anchor instead of the accumulated matrix.
    private var anchored: Anchor? = null

    fun apply(transformation: Float4x4) = also {
        val current = anchored
        if (current != null) {
            anchored = current.leftTransform(transformation)
        } else {
            // Multiplying on the left applies the newest transformation last, e.g. a rotation then
            // a translation moves the rotated result.
            this.transformation = transformation * this.transformation
        }
    }

    fun translate(translation: Float3) = apply(Float4x4.identity.translate(translation))

    fun applyAnchorTranslation() = also {
        // The accumulated transformations act in the translated frame, as if the anchor's position
        // were the origin; a second call rebuilds from the same base.
        anchored = TranslationOnlyAnchor(anchor).rightTransform(transformation)
    }

    // Without applyAnchorTranslation the base anchor plays no part.
    fun build(): Anchor = anchored ?: StaticAnchor(transformation)
}

/**
 * Writes an anchor as its current pose; it reads back as a [StaticAnchor].
 */
object AnchorSerializer : KSerializer<Anchor> {
    /**
     * Shares the matrix descriptor, so an anchor is encoded exactly like a Float4x4.
     */
    override val descriptor = Float4x4.serializer().descriptor

    override fun serialize(encoder: Encoder, value: Anchor) =
        encoder.encodeSerializableValue(Float4x4.serializer(), value.pose)

    override fun deserialize(decoder: Decoder): Anchor =
        StaticAnchor(decoder.decodeSerializableValue(Float4x4.serializer()))
}
