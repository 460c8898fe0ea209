package com.rennorel.engine.camera

/**
 * Marker interface for the components of a [ViewPoint], serialized polymorphically.
 */
interface ViewComponent
