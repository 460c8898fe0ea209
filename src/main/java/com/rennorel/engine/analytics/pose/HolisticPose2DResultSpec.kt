/*
 * Gives HolisticPose2DResult's class, reflected Kotlin type and documentation, storing null
 * documentation as an empty string.
 */
package com.rennorel.engine.analytics.pose

import com.rennorel.engine.event.PublicEventSpec
import kotlin.reflect.typeOf

class HolisticPose2DResultSpec(documentation: String?) : PublicEventSpec<HolisticPose2DResult> {
    override val documentation = documentation ?: ""

    override val type = HolisticPose2DResult::class

    override val kType = typeOf<HolisticPose2DResult>()

}
