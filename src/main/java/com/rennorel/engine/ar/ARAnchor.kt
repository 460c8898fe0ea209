/*
 * Adds an extension that copies an ARCore anchor's pose into a new 4x4 matrix.
 */
package com.rennorel.engine.ar

import com.rennorel.engine.math.Float4x4
import com.google.ar.core.Anchor

public fun Anchor.pose4x4(): Float4x4 {
    return Float4x4().also {
        pose.toMatrix(it.m, 0)
    }
}
