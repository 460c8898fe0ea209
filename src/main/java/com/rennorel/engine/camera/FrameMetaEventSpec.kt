/*
 * Describes the FrameMeta event for PublicEventSpec, pairing caller-supplied documentation with
 * FrameMeta's class and full Kotlin type.
 */
package com.rennorel.engine.camera

import com.rennorel.engine.event.PublicEventSpec
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

public class FrameMetaEventSpec(doc: String?) : PublicEventSpec<FrameMeta> {
    /**
     * A null doc is stored as an empty string.
     */
    override val documentation: String = doc ?: ""
    override val type: KClass<FrameMeta> = FrameMeta::class
    override val kType: KType = typeOf<FrameMeta>()
}
