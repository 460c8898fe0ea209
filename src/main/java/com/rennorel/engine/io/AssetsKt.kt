/*
 * Holds cached directory listings and the file-name suffixes used to filter asset names.
 */
package com.rennorel.engine.io

/**
 * Assets.getFilenamesFromDirectory fills this per directory path, so repeated lookups reuse the
 * first listing.
 */
internal val contentsOfDir = mutableMapOf<String, Array<String>>()

const val MODEL_CONFIG_EXTENSION = ".modelconfigjson"
const val COMPONENT_PRESET_EXTENSION = ".componentpresetjson"
const val JSON_EXTENSION = ".json"

const val MATCHING_CONFIG_EXTENSION = ".matchingconfigjson"
const val MATCHING_COLLECTION_EXTENSION = ".matchingcollectionjson"

const val METRICS_CONFIG_EXTENSION = ".metricsconfigjson"
