/*
 * Wraps a request result as an optional payload or an optional error, both null by default.
 */
package com.rennorel.engine.web

import kotlinx.serialization.Serializable

@Serializable
data class RequestResponse<out Res>(
    val data: Res? = null,
    val error: RequestError? = null
)
