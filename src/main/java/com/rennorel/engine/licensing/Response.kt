/*
 * Serializable outer wrapper whose only property, payload, nests the response's access data
 * through ResponsePayload.
 */
package com.rennorel.engine.licensing

import kotlinx.serialization.Serializable

@Serializable
data class Response(
    val payload: com.rennorel.engine.licensing.ResponsePayload,
)
