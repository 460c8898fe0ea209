/*
 * Serializable middle layer of Response that carries only the access object, a ResponseAccess.
 */
package com.rennorel.engine.licensing

import kotlinx.serialization.Serializable

@Serializable
data class ResponsePayload(
    val access: com.rennorel.engine.licensing.ResponseAccess,
)
