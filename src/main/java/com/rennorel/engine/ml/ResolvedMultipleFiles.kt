package com.rennorel.engine.ml

import kotlinx.serialization.Serializable

/** Model data spread across several files. */
@Serializable
public data class ResolvedMultipleFiles(public val urls: List<String>) : ModelDataLocation()
