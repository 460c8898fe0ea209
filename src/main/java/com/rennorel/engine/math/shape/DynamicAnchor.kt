/*
 * Anchor whose pose starts as the given matrix, or identity translated to a location, and is later
 * replaced through setPose; the pose is held in a threadSafe property delegate.
 */
package com.rennorel.engine.math.shape

import com.rennorel.engine.concurrent.property.threadSafe
import com.rennorel.engine.math.Float3
import com.rennorel.engine.math.Float4x4

data class DynamicAnchor(
    val initialValue: Float4x4
) : Anchor {
    constructor(location: Float3) : this(Float4x4.identity.translate(location))

    private var _pose: Float4x4 by threadSafe(initialValue)

    override val pose: Float4x4
        get() = _pose

    fun setPose(newAnchor: Float4x4) {
        _pose = newAnchor
    }
}
