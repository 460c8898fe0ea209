/*
 * Serializable by entry name, so license data names its type as DEFAULT, ONLINE or HYBRID.
 */
package com.rennorel.engine.licensing

import kotlinx.serialization.Serializable

/**
 * DEFAULT licenses are checked offline only; ONLINE and HYBRID ones are also confirmed by the
 * verification server, and only HYBRID ones pass when the server cannot be reached.
 */
@Serializable
enum class LicenseType {
    DEFAULT,
    ONLINE,
    HYBRID
}
