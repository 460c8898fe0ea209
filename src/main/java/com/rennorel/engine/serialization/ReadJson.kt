/*
 * Reads a value from JSON that is either given inline or loaded from a file, then decodes it with
 * the default Json, whose strict settings make unknown keys fail the decode.
 */
package com.rennorel.engine.serialization

import com.rennorel.engine.io.AssetLoader
import com.rennorel.engine.io.loadText
import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json

/**
 * Decodes [pathOrJson] with [serializer]: as JSON text, or for [JsonInputType.JsonFile] as the
 * path of a file that AssetLoader finds in its search paths or the app's assets.
 */
internal fun <T> readJson(pathOrJson: String, serializer: KSerializer<T>, inputType: JsonInputType): T {
    val json = when (inputType) {
        JsonInputType.JsonFile -> AssetLoader.loadText(pathOrJson)
        JsonInputType.JsonString -> pathOrJson
    }
    return Json.decodeFromString(serializer, json)
}
