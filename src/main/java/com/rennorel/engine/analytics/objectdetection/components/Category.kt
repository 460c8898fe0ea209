package com.rennorel.engine.analytics.objectdetection.components

/**
 * Category that is used specifically for object detection components
 */
public const val generic_objects_category: String = "Objects"
