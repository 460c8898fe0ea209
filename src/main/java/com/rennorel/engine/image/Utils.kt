/*
 * Saves a Bitmap as a full-quality JPEG, either in an images folder under the app's data directory
 * or in a public Pictures album. It chooses between the two by the storage state and a caller
 * flag, using the private helpers to query that state and to prepare the album folder. Failures
 * are caught and logged, never thrown to the caller.
 */
package com.rennorel.engine.image

import android.graphics.Bitmap
import android.os.Environment
import android.util.Log
import com.rennorel.engine.SDK
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

/**
 * True for every storage state except a read-only mount, including unmounted states.
 */
private fun isExternalStorageWritable(): Boolean {
    val state = Environment.getExternalStorageState()
    return Environment.MEDIA_MOUNTED_READ_ONLY != state
}

/**
 * True only for the read-write MEDIA_MOUNTED state.
 */
private fun isExternalStorageReadable(): Boolean {
    val state = Environment.getExternalStorageState()
    if (setOf(Environment.MEDIA_MOUNTED)
            .contains(state)
    ) {
        return true
    }
    return false
}

private fun getPublicAlbumStorageDir(albumName: String): File {
    // Get the directory for the user's public pictures directory.
    val file =
        File(
            Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES
            ),
            albumName
        )
    if (!file.exists()) {
        // A failed mkdirs is only logged; the File is still returned.
        if (!file.mkdirs()) {
            Log.d("ImageUtils", "Directory not created in getPublicAlbumStorageDir")
        }
    }
    return file
}

fun saveImage(finalBitmap: Bitmap, filePrefix: String, toInternalDirectory: Boolean = false) {
    // Prefix plus epoch milliseconds: "img_" and 12345 give "img_12345.JPG".
    val fname = filePrefix + System.currentTimeMillis() + ".JPG"

    try {
        if (isExternalStorageWritable() || !isExternalStorageReadable() || toInternalDirectory) {
            val file = File(SDK.application.applicationInfo.dataDir, "images/${fname}")
            val parent = file.parentFile
            if (parent != null && !parent.exists()) {
                parent.mkdirs()
            }
            // Encodes into memory first, so the file is opened only after compression finishes,
            // and use closes it.
            val bos = ByteArrayOutputStream()
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)
            FileOutputStream(file).use { bos.writeTo(it) }
        } else {
            val dir: File = getPublicAlbumStorageDir("agt")
            val file = File(dir, fname)
            if (file.exists()) {
                file.delete()
            }

            file.createNewFile()
            val out = FileOutputStream(file)
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)

            out.flush()
            out.close()
        }
    } catch (e: Exception) {
        e.printStackTrace()
        Log.w("ImageUtils", "Unable to save images: ${Unit}")
    }
}
