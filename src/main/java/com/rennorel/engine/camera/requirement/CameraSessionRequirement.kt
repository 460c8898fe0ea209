/*
 * Declares a serializable requirement that an activity needs a VideoSource, carrying the preferred
 * camera position and a strict-mode flag. The id is configurable, and the type metadata is rebuilt
 * rather than stored.
 */
package com.rennorel.engine.camera.requirement

import com.rennorel.engine.activity.RequirementSpec
import com.rennorel.engine.camera.Position
import com.rennorel.engine.camera.VideoSource
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/*
 * Requires a [com.rennorel.engine.camera.VideoSource].
 */
@Serializable
public class CameraSessionRequirement(
    public val defaultCamera: Position = Position.FRONT,
    public val strictCameraMode: Boolean = false,

    private val _id: String = "_camera_session",
) : RequirementSpec<VideoSource> {
    /**
     * Exposed from the constructor parameter, so a decoded instance keeps whatever id was encoded.
     */
    override val id: String = _id

    override val documentation: String = "Activity requires a video session"

    /**
     * Transient fields are left out of the encoded form and get their initializers again on
     * decode.
     */
    @Transient
    override val kotlinClass: KClass<VideoSource> = VideoSource::class

    @Transient
    override val type: KType = typeOf<VideoSource>()

    /**
     * Starts null, and the private setter stops code outside this class from assigning a
     * fulfillment.
     */
    @Transient
    override var defaultFulfillment: VideoSource? = null
        private set

    public companion object {
        public val DEFAULT: CameraSessionRequirement = CameraSessionRequirement()
    }
}
