package com.rennorel.engine.analytics.pose.semantic

/**
 * Keeps only decompose() results that are T, in their order; empty array if none match.
 */
inline fun <reified T : BodyPart> BodyPart.decomposeFiltered(): Array<T> =
    decompose().filterIsInstance<T>().toTypedArray()
