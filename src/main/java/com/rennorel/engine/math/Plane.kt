/*
 * Holds a plane as one point on it plus a normal vector.
 */
package com.rennorel.engine.math

data class Plane(val point: Float3, val normal: Float3)
