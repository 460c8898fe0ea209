package com.rennorel.engine.ml

import kotlinx.serialization.Serializable

/** Model data that lives in a single file. */
@Serializable
public data class ResolvedSingleFile(public val url: String) : ModelDataLocation()
