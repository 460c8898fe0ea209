package com.rennorel.engine.io

import android.app.Instrumentation
import android.content.res.AssetFileDescriptor
import android.content.res.AssetManager
import com.rennorel.engine.SDK
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel

/**
 * Built once on first use, so later instrumentation changes are not picked up.
 */
val AssetLoader.Companion.assetManagers: List<AssetManager> by lazy {
    // When running under instrumentation, the test APK's assets are searched as well
    val instrumentationAssetManager = try {
        // Looked up by reflection so the test library is not needed at compile time; any failure
        // means no test assets.
        val classType = Class.forName("androidx.test.platform.app.InstrumentationRegistry")
        val getInstrumentation = classType.getMethod("getInstrumentation")
        val instrumentation = getInstrumentation(null) as Instrumentation?
        instrumentation!!.context
    } catch (t: Throwable) {
        null
    }

    mutableListOf<AssetManager>(SDK.application.assets)
        .apply { instrumentationAssetManager?.let { add(it.assets) } }
}

/**
 * Returns the contents of a text file from the search paths or embedded as an asset in the APK.
 */
fun AssetLoader.Companion.loadText(filePath: String): String = open(filePath, { it.open(filePath).readBytes().decodeToString() }, { it.readText() })

/**
 * Returns the contents of a binary file from the search paths or embedded as an asset in the APK.
 */
fun AssetLoader.Companion.loadBytes(filePath: String): ByteArray = open(filePath, { it.open(filePath).readBytes() }, { it.readBytes() })

/**
 * Returns a newly-created [FileHandle] for a file from the search paths or an asset embedded in the APK.
 * @param filePath the path to the file that is accessed.
 * @return a new FileHandle pointing to a file in the search paths or an embedded asset in the APK.
 */
fun AssetLoader.Companion.fileHandle(filePath: String): FileHandle = open(filePath, { ReaderFileHandle(it.open(filePath)) }, { ReaderFileHandle(FileInputStream(it)) })

/**
 * Returns the names of all entries in `dirPath`, looked up in the search paths
 * and then in the `assets` directory.
 * @param dirPath the path to the directory that is read.
 * @return the names of any directories or files the directory contains.
 */
fun AssetLoader.Companion.listDirectory(dirPath: String): Array<String> {
    return open(dirPath, { requireNotNull(it.list(dirPath)) }, { requireNotNull(it.list()) })
}

/**
 * Lookup order: an absolute path is read only from the file system; otherwise each search path in
 * order, then the asset managers.
 */
private fun <T> open(filename: String, assetLoader: (assetManager: AssetManager) -> T, fileLoader: (file: File) -> T) : T {
    var exception: Exception? = null
    // assets do not use / as the start of the path
    if (filename.startsWith('/')) return fileLoader(File(filename))
    // Any exception from a search path moves on to the next candidate.
    for (path in AssetLoader.searchPaths)
        try {
            // A slash is added only when missing, e.g. "data" + "a.json" gives "data/a.json".
            return fileLoader(File(buildString { append(path); if (!path.endsWith('/')) append('/'); append(filename) }))
        } catch (e: Exception) { exception = e }
    // Reversed, so the test APK's assets are found before the application's own.
    for (assetManager in AssetLoader.assetManagers.asReversed()) {
        try {
            return assetLoader(assetManager)
        } catch (e: IOException) { exception = e }
    }
    // The last failure is rethrown; the fallback is only reached with no search paths and no asset
    // managers.
    throw exception ?: IllegalArgumentException("No exception during loadText")
}

/**
 * For assets, only the asset's own byte range within the APK is mapped; openFd throws for
 * compressed assets.
 */
fun AssetLoader.Companion.loadMappedBytes(filename: String): MappedByteBuffer = open(filename, { it.openMappedBytes(filename) }, { FileInputStream(it).openMappedBytes(0L, it.length()) })

fun AssetLoader.Companion.isDirectory(path: String): Boolean {
    return try {
        // A file and an empty directory both report false.
        listDirectory(path).isEmpty().not()
    } catch (e: IOException) {
        false
    }
}

/**
 * Only APK assets are searched, not the search paths, with test assets first.
 */
fun AssetLoader.Companion.openAssetFileDescriptor(assetFilePath: String): AssetFileDescriptor {
    var exception: Exception? = null
    for (manager in assetManagers.asReversed()) {
        try {
            return manager.openFd(assetFilePath)
        } catch (e: IOException) { exception = e }
    }
    throw exception ?: IllegalArgumentException("No exception during openAssetFileDescriptor")
}


@Throws(IOException::class)
private fun AssetManager.openMappedBytes(modelFilename: String): MappedByteBuffer {
    val fileDescriptor = openFd(modelFilename)
    return FileInputStream(fileDescriptor.fileDescriptor).openMappedBytes(
        fileDescriptor.startOffset,
        fileDescriptor.declaredLength
    )
}

@Throws(IOException::class)
private fun FileInputStream.openMappedBytes(startOffset: Long, declaredLength: Long): MappedByteBuffer =
    channel.map(FileChannel.MapMode.READ_ONLY, startOffset, declaredLength)
