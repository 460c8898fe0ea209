package com.rennorel.engine.io

import kotlinx.serialization.BinaryFormat
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationException
import kotlinx.serialization.StringFormat
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

object Assets {
    @Throws(SerializationException::class)
    fun <T> load(filePath: String, serializer: DeserializationStrategy<T>, format: StringFormat): T = format.decodeFromString(serializer, AssetLoader.loadText(filePath))
    @Throws(SerializationException::class)
    fun <T> load(filePath: String, serializer: DeserializationStrategy<T>, format: BinaryFormat): T = format.decodeFromByteArray(serializer, AssetLoader.loadBytes(filePath))
    @Throws(SerializationException::class)
    fun <T> loadIndex(indexFilePath: String, serializer: DeserializationStrategy<T>, format: StringFormat): List<T> {
        // Each listed path is resolved again through AssetLoader and decoded with the same format.
        return load(indexFilePath, ListSerializer(String.serializer()), format).map { load(it, serializer, format) }
    }
    /**
     * Load an index of assets, given an [indexFilePath] to a file with a list of paths decoded with [format].
     */
    fun <T> loadIndex(indexFilePath: String, serializer: DeserializationStrategy<T>, format: BinaryFormat): List<T> {
        return load(indexFilePath, ListSerializer(String.serializer()), format).map { load(it, serializer, format) }
    }

    /**
     * Given a [directory] path, fetch the names of files starting with any of [prefixes] and ending with [suffix].
     */
    fun getFilenamesFromDirectory(directory: String = "", prefixes: List<String> = listOf(), suffix: String? = null): List<String> {
        // Listings are cached per directory and never refreshed, so later changes to the search
        // paths or files are not seen.
        val allFiles = contentsOfDir.getOrPut(directory) { AssetLoader.listDirectory(directory) }

        // An empty prefix list or a null suffix matches every name; e.g. prefixes ["a"] and suffix
        // ".json" keep "a1.json" but drop "b.json".
        return allFiles.filter { file ->
            (prefixes.isEmpty() || prefixes.any { file.startsWith(it) }) && (suffix == null || file.endsWith(suffix))
        }.toList()
    }
}
