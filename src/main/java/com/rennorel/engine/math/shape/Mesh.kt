/*
 * Serializable shape holding an anchor, enum choices for vertex layout, primitive kind and
 * fill-or-stroke painting, plus raw float vertex data addressed by 16-bit short indices.
 */
package com.rennorel.engine.math.shape

import kotlinx.serialization.Serializable

@Serializable
data class Mesh(
    @Serializable(with = AnchorSerializer::class) override val anchor: Anchor,
    @Serializable
    val vertexType: VertexType,
    val primitiveType: PrimitiveType,
    val paintType: PaintType,
    val vertices: FloatArray,
    val indices: ShortArray,
) : Shape() {
    enum class PrimitiveType(val value: Int) {
        triangle(0),
    }

    /**
     * Each constant pairs its name with an explicit integer code in value.
     */
    @Serializable
    enum class VertexType(val value: Int) {
        position(0),
        positionw(1),
    }

    enum class PaintType {
        Fill,
        Stroke,
    }
}
