/*
 * Finds object model config assets by prefix and .modelconfigjson suffix, scanning once on first
 * use and returning the cached list afterwards.
 */
package com.rennorel.engine.analytics.objectdetection.models

import com.rennorel.engine.io.Assets

private val cachedObjectDefinitionFiles: List<String> by lazy {
    Assets.getFilenamesFromDirectory("", listOf(OBJECT_PREFIX), ".modelconfigjson")
}
fun getObjectDefinitionFiles(): List<String> {
    return cachedObjectDefinitionFiles
}
const val OBJECT_PREFIX: String = "object."
