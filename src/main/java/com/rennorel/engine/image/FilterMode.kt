/*
 * Scaling filter choices; FilterMode.native maps each one to a libyuv constant.
 */
package com.rennorel.engine.image

public enum class FilterMode {
    NONE,
    LINEAR,
    BILINEAR,
    BOX
}
