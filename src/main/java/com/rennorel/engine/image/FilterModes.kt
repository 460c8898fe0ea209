/*
 * Reads libyuv's four filter constants through JNI when these top-level properties initialize.
 * FilterMode.native then maps each mode to its value.
 */
package com.rennorel.engine.image

import com.rennorel.engine.nativelibyuv.yuvJNI

@JvmField
public val kFilterNone: Int = yuvJNI.kFilterNone_get()
@JvmField
public val kFilterLinear: Int = yuvJNI.kFilterLinear_get()
@JvmField
public val kFilterBilinear: Int = yuvJNI.kFilterBilinear_get()
@JvmField
public val kFilterBox: Int = yuvJNI.kFilterBox_get()

/**
 * Native libyuv filter mode constant for this [FilterMode].
 */
public val FilterMode.native: Int
    get() = when (this) {
        FilterMode.NONE -> kFilterNone
        FilterMode.LINEAR -> kFilterLinear
        FilterMode.BILINEAR -> kFilterBilinear
        FilterMode.BOX -> kFilterBox
    }
