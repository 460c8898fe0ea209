package com.rennorel.engine.ml

import kotlinx.serialization.Serializable

/**
 * A ML model with [path] as a path to the file.
 */
@Serializable
public data class SingleFile(val path: String) : ModelDataLocation()
