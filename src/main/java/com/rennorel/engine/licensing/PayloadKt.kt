@file:JvmName("PayloadKt")

package com.rennorel.engine.licensing

/**
 * Default value of uuid.
 */
const val DEFAULT_UUID: String = "-1"
