/*
 * Enumerates the H264 and H265 video codec choices.
 */
package com.rennorel.engine.ar

enum class VideoCodec {
    H264,
    H265
}
