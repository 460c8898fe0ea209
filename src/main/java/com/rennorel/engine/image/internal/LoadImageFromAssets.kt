/*
 * Decodes an asset as an unscaled ARGB_8888 Bitmap and turns it into an Image with
 * convertBitmapToBGRAImage, recycling the bitmap afterwards. The stream is closed on every path,
 * and a failure to close is only logged.
 */
package com.rennorel.engine.image.internal

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import com.rennorel.engine.SDK
import com.rennorel.engine.image.Image
import java.io.IOException

@Throws(IOException::class)
internal fun loadImageFromAssets(filePath: String): Image {
    val options = BitmapFactory.Options().apply {
        inPreferredConfig = Bitmap.Config.ARGB_8888
        // Keeps density scaling from changing the decoded pixel size.
        inScaled = false
    }
    val inputStream = SDK.application.assets.open(filePath)
    try {
        val bitmap = BitmapFactory.decodeStream(inputStream, null, options)
            ?: throw IllegalStateException("Unable to load Bitmap from $filePath")
        val image = convertBitmapToBGRAImage(bitmap)
        bitmap.recycle()
        return image
    } finally {
        try {
            inputStream.close()
        } catch (e: IOException) {
            Log.e("ImageUtils", "Unable to close stream", e)
        }
    }
}
