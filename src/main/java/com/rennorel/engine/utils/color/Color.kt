/*
 * Stores a serializable color as four float channels, alpha first, and packs them into one ARGB
 * int; the companion holds opaque preset colors and an argb factory.
 */
package com.rennorel.engine.utils.color

import kotlinx.serialization.Serializable

@Serializable
data class Color(
    val alpha: Float,
    val red: Float,
    val green: Float,
    val blue: Float,
) {
    /**
     * Sets alpha to 1, so these colors are fully opaque.
     */
    constructor(red: Float, green: Float, blue: Float): this(
        alpha = 1f,
        red = red,
        blue = blue,
        green = green
    )

    /**
     * Each channel is scaled by 255 and rounded by adding 0.5 before truncation, so 0.5 becomes
     * 128; with alpha 1 the top bit is set and the Int is negative.
     */
    fun toColorInt() =
        ((alpha * 255.0f + 0.5f).toInt() shl 24) or
                ((red * 255.0f + 0.5f).toInt() shl 16) or
                ((green * 255.0f + 0.5f).toInt() shl 8) or
                ((blue * 255.0f + 0.5f).toInt())

    companion object {
        val red = Color(1f, 1f, 0f, 0f)
        val green = Color(1f, 0f, 1f, 0f)
        val blue = Color(1f, 0f, 0f, 1f)
        val white = Color(1f, 1f, 1f, 1f)
        val lightgray = Color(1f, .85f, .85f, .85f)
        val gray = Color(1f, .70f, .70f, .70f)
        val black = Color(1f, 0f, 0f, 0f)
        val yellow = Color(1f, 1f, 1f, 0f)
        val magenta = Color(1f, 1f, 0f, 1f)

        fun argb(alpha: Float, red: Float, green: Float, blue: Float): Color = Color(
            alpha = alpha,
            red = red,
            green = green,
            blue = blue
        )
    }
}
