/*
 * Holds three floats in a serializable array; the secondary constructor packs x, y, z in order.
 */
package com.rennorel.engine.math

import kotlinx.serialization.Serializable

@Serializable
class Float3x1 (val m: FloatArray) {

    constructor(x: Float, y: Float, z: Float):
            this(floatArrayOf(x, y, z))
}
