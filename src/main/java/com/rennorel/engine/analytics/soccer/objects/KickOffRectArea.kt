package com.rennorel.engine.analytics.soccer.objects

import com.rennorel.engine.event.PublicEvent
import com.rennorel.engine.event.UpdateObjectType
import com.rennorel.engine.math.Float4x4
import com.rennorel.engine.math.shape.Cuboid
import com.rennorel.engine.math.shape.RectArea
import com.rennorel.engine.math.shape.rightTransform

import kotlinx.serialization.Serializable

@Serializable
data class KickOffRectArea(override val id: String, override val shape: RectArea) : KickOffArea<RectArea> {
    // Construct a bounding box over the area, with width & depth widened by padding and the height extended by floorPadding
    fun constructBoundingBox(height: Float, padding: Float, floorPadding: Float = 0.2f): Cuboid {
        // Shift the box up by half its height, less the floor padding
        val pose = Float4x4.identity.translate(0f, height / 2 - floorPadding, 0f)
        val anchor = shape.anchor.rightTransform(pose)
        // Padding is added once to the full width and depth, not per side: width 2 with padding
        // 0.5 gives 2.5. Height grows by floorPadding.
        return Cuboid(anchor, shape.width + padding, height + floorPadding, shape.depth + padding)
    }
    override fun createUpdateEvent(updateType: UpdateObjectType): PublicEvent {
        return KickOffRectAreaUpdateEvent(this, updateType)
    }
    companion object {
        /**
         * KickOffRectAreaRequirement uses this as its default id, so its output shares the default
         * area's id.
         */
        const val DEFAULT_ID = "_default_kickoff_area"

        fun default(id: String = DEFAULT_ID): KickOffRectArea {
            return KickOffRectArea(id, RectArea.dummy())
        }
    }
}
