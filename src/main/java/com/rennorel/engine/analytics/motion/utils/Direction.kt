/*
 * Names six axis-aligned unit directions, each carrying its Float3 vector.
 */
package com.rennorel.engine.analytics.motion.utils

import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.make_float3
import kotlinx.serialization.Serializable

@Serializable
enum class Direction(val vector: Float3) {
    Right(make_float3(1f, 0f, 0f)),
    Left(make_float3(-1f, 0f, 0f)),
    Up(make_float3(0f, 1f, 0f)),
    Down(make_float3(0f, -1f, 0f)),
    /**
     * Forward points along negative z and Backward along positive z.
     */
    Forward(make_float3(0f, 0f, -1f)),
    Backward(make_float3(0f, 0f, 1f));
}
