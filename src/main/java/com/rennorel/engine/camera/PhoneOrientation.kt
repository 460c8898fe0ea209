/*
 * Serializable holder of optional tilt and roll angles, both null by default.
 */
package com.rennorel.engine.camera

import kotlinx.serialization.Serializable

@Serializable
data class PhoneOrientation(
    val tiltAngleRadian: Float? = null,
    val rollAngleRadian: Float? = null
)
