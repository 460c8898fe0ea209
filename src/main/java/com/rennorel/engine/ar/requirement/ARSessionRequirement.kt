/*
 * Declares that an activity needs an AugmentedRealitySource. It reports that type through both
 * KClass and KType, gives a short description, and supplies no default source.
 */
package com.rennorel.engine.ar.requirement

import com.rennorel.engine.activity.RequirementSpec
import com.rennorel.engine.ar.AugmentedRealitySource
import com.rennorel.engine.camera.Position
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

class ARSessionRequirement(
    val requiresWorldTracking: Boolean = true,
    val defaultCamera: Position = Position.BACK,
    val strictCameraMode: Boolean = false,
    override val id: String = "_ar_session",
) : RequirementSpec<AugmentedRealitySource> {
    companion object {
        /**
         * Built with every default: world tracking required, back camera, non-strict camera mode
         * and id "_ar_session".
         */
        val DEFAULT: ARSessionRequirement = ARSessionRequirement()
    }

    override val documentation: String
        get() = "The activity requires access to an ARSession"

    override val kotlinClass: KClass<AugmentedRealitySource>
        get() = AugmentedRealitySource::class

    override val type: KType
        get() = typeOf<AugmentedRealitySource>()

    /**
     * Always null, so this spec never provides a source itself.
     */
    override val defaultFulfillment: AugmentedRealitySource?
        get() = null
}
