/*
 * Enumerates four set-combination modes: intersection, union, difference and xor.
 */
package com.rennorel.engine.camera.internal

internal enum class ClipType {
    Intersection,
    Union,
    Difference,
    Xor
}
