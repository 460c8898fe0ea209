/*
 * Derives a chroma row stride as twice plane 1's bytes per row.
 */
@file:JvmName("YUVLayoutKt")

package com.rennorel.engine.image

fun YUVLayout.uvStride(format: ImageFormat, srcWidth: Int) =
    format.getBytesPerRowOfPlane(srcWidth, 1) * 2
