/*
 * Serializable model data location given as a list of file paths.
 */
package com.rennorel.engine.ml

import kotlinx.serialization.Serializable

@Serializable data class MultipleFiles(val paths: List<String>) : ModelDataLocation()
