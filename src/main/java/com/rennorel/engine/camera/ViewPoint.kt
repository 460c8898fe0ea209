package com.rennorel.engine.camera

import kotlinx.serialization.Serializable

/**
 * Both components are interface-typed, so their implementations need polymorphic serializer
 * registration.
 */
@Serializable
data class ViewPoint(
    val mainComponent: ViewComponent,
    val subComponent: ViewComponent,
    val type: ViewSideType
)
