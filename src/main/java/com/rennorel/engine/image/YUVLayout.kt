/*
 * Names three YUV plane layouts: NV12, NV21 and I420.
 */
package com.rennorel.engine.image

enum class YUVLayout {
    NV12,
    NV21,
    I420
}
