package com.rennorel.engine.camera

import com.rennorel.engine.event.PublicEventSpec
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * Event specification for the [CameraFrame] event
 *
 * @param documentation the event documentation
 */
class CameraFrameEventSpec(documentation: String?) : PublicEventSpec<CameraFrame> {
    /**
     * A null documentation becomes an empty string.
     */
    override val documentation: String = documentation ?: ""
    override val type: KClass<CameraFrame> = CameraFrame::class
    /**
     * typeOf needs a reified type, so the full type is captured here at compile time.
     */
    override val kType: KType = typeOf<CameraFrame>()
}
