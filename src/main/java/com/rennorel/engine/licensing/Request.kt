package com.rennorel.engine.licensing

import kotlinx.serialization.Serializable

/**
 *
 * Request to verify license.
 *
 * @property uuid -- uuid of the license
 * @property deviceId -- deviceId of current device
 * @property datetime current user date time
 *
 */
@Serializable
data class Request (
    val uuid: String,
    val deviceId: String,
    val datetime: String
)
