/*
 * Supplies the documentation text and reflective type handles that describe SkeletonPose3dResult
 * as a public event.
 */
package com.rennorel.engine.analytics.pose3d.skeleton

import com.rennorel.engine.event.PublicEventSpec
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

internal class SkeletonPose3dResultSpec(documentation: String?) : PublicEventSpec<SkeletonPose3dResult> {

    /**
     * A null documentation becomes an empty string, so this property never holds null.
     */
    override val documentation: String = documentation ?: ""
    override val type: KClass<SkeletonPose3dResult> = SkeletonPose3dResult::class
    override val kType: KType = typeOf<SkeletonPose3dResult>()
}
