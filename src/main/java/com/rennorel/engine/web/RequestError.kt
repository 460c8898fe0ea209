package com.rennorel.engine.web

import kotlinx.serialization.Serializable

/**
 * The error returned from the HTTP calls
 */
@Serializable
data class RequestError(
    /** Optional custom error **/
    val msg: String? = null,
    /** Standard error type **/
    val type: RequestErrorType
)
