/*
 * Decodes an image file into the engine's BGRA Image, throwing when the file cannot be decoded.
 */
package com.rennorel.engine.image.internal

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.rennorel.engine.image.Image

internal fun loadImageFromPath(filePath: String): Image {
    // Same decoding as loadImageFromAssets, from a file instead of the APK's assets.
    val options = BitmapFactory.Options().apply {
        // Four bytes per pixel, the layout the conversion reads.
        inPreferredConfig = Bitmap.Config.ARGB_8888
        // Keeps the file's pixel size, with no density scaling.
        inScaled = false
    }
    // decodeFile returns null, not an exception, for a missing or undecodable file.
    val bitmap = BitmapFactory.decodeFile(filePath, options)
        ?: throw IllegalStateException("Unable to load Bitmap from $filePath")
    val image = convertBitmapToBGRAImage(bitmap)
    // Recycled once converted, freeing the bitmap's pixel memory before returning.
    bitmap.recycle()
    return image
}
