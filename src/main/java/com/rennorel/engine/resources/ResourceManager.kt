/*
 * Loads JSON resources from a file path or a raw string through kotlinx serializers. Each outcome
 * is cached by the input text and the serializer's descriptor. A failure is cached as the
 * SerializationError sentinel, so later cached loads throw at once instead of reading again.
 * forceLoadResource always reads and overwrites the entry, and flush clears every entry, failures
 * included.
 */
package com.rennorel.engine.resources

import com.rennorel.engine.logging.Logger
import com.rennorel.engine.serialization.JsonInputType
import com.rennorel.engine.serialization.readJson
import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.SerialDescriptor

object ResourceManager {
    private val logger = Logger("ResourceManager")

    /**
     * Serializers with equal descriptors share an entry. Values are either deserialized results or
     * SerializationError.
     */
    @Suppress("HasPlatformType")
    private val resourceCache = ConcurrentHashMap<Pair<String, SerialDescriptor>, Any?>()

    /**
     * Tries to load a resource file by [path] and returns the result of the deserialization [serializer] or null.
     */
    @Suppress("unused")
    fun <T> tryLoadByPath(
        path: String,
        serializer: KSerializer<T>,
        type: ResourceType = ResourceType.Json
    ): T? {
        // loadByPath runs with logging off, and any Throwable becomes null. A failed path is then
        // cached as an error, so later calls return null without reading again.
        return try {
            loadByPath(path, serializer, type, false)
        } catch (exception: Throwable) {
            null
        }
    }

    /**
     * Loads a resource file by [path] and returns the result of the deserialization [serializer].
     */
    @Throws(ResourceException::class)
    fun <T> loadByPath(
        path: String,
        serializer: KSerializer<T>,
        type: ResourceType = ResourceType.Json,
        logError: Boolean = true,
    ): T {
        val cacheKey = Pair(path, serializer.descriptor)
        // The lookup and the load are separate steps, so two callers missing at once may both read
        // the file, and the later write stays.
        return when (val resource = resourceCache[cacheKey]) {
            SerializationError -> throw ResourceException("Not loading $type resource from path $path with serializer $serializer because previous attempts failed.")
            null -> forceLoadResourceInternal(path, serializer, type, JsonInputType.JsonFile, logError)
            else -> resource as T
        }
    }

    fun <T> loadJson(
        data: String,
        serializer: KSerializer<T>,
        logError: Boolean = true,
    ): T {
        // The whole JSON text is the key, so identical strings decoded with the same descriptor
        // share one result.
        val cacheKey = Pair(data, serializer.descriptor)
        return when (val resource = resourceCache[cacheKey]) {
            SerializationError -> throw ResourceException("Not loading resource with serializer $serializer because previous attempts failed.")
            null -> forceLoadResourceInternal(
                data,
                serializer,
                ResourceType.Json,
                JsonInputType.JsonString,
                logError
            )

            else -> resource as T
        }
    }

    /**
     * Loads a resource from [path].
     * Uses [serializer] to deserialize the resource based on type [type].
     */
    @Throws(ResourceException::class)
    fun <T> forceLoadResource(
        path: String,
        serializer: KSerializer<T>,
        type: ResourceType,
        logError: Boolean = true,
    ): T {
        // Skips the cache lookup, so it retries even after a cached failure and replaces that
        // entry with the new outcome.
        return forceLoadResourceInternal(path, serializer, type, JsonInputType.JsonFile, logError)
    }

    private fun <T> forceLoadResourceInternal(
        pathOrJson: String,
        serializer: KSerializer<T>,
        type: ResourceType,
        inputType: JsonInputType,
        logError: Boolean
    ): T {
        val cacheKey = Pair(pathOrJson, serializer.descriptor)
        @Suppress("BlockingMethodInNonBlockingContext")
        try {
            return when (type) {
                ResourceType.Json -> readJson(pathOrJson, serializer, inputType).also {
                    resourceCache[cacheKey] = it
                }
            }
        } catch (exception: Exception) {
            // The input is marked as failed before rethrowing, so loadByPath and loadJson refuse
            // it until flush or forceLoadResource. Only Exception is caught here, so other
            // Throwables leave the cache unchanged.
            resourceCache[cacheKey] = SerializationError
            val errorMessage = when (inputType) {
                JsonInputType.JsonFile -> "Could not load $type resource from path $pathOrJson with serializer $serializer"
                JsonInputType.JsonString -> "Could not load $type resource from string with serializer $serializer"
            }
            if (logError) {
                logger.error(exception, errorMessage)
            }
            throw ResourceException(errorMessage, exception)
        }
    }

    internal fun flush() {
        resourceCache.clear()
    }

    /**
     * A private sentinel that no deserialized value can equal.
     */
    private object SerializationError
}
