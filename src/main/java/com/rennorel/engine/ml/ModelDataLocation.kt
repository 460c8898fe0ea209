/*
 * Serializable sealed base type whose subclasses are its only permitted variants.
 */
package com.rennorel.engine.ml

import kotlinx.serialization.Serializable

@Serializable
sealed class ModelDataLocation
