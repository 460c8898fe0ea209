/*
 * Declares the symmetry, type and name that every key point exposes.
 */
package com.rennorel.engine.analytics.pose.semantic

interface KeyPoint {
    val symmetry: Symmetry
    val type: KeyPointType
    val name: String
}
