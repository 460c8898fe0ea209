/*
 * Serializable pairing of start and end ViewComponents with a ViewSideType.
 */
package com.rennorel.engine.camera

import kotlinx.serialization.Serializable

@Serializable
data class ViewPoint(
    val vStart: ViewComponent,
    val vEnd: ViewComponent,
    val viewSideType: ViewSideType
)
