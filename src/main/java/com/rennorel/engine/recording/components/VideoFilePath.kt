/*
 * Declares the path of a video file as a string engine parameter; its description names it as the
 * source whose decoded images are published as camera frames. It follows the same delegating
 * singleton pattern as the other recording parameters, with no constraints and the generic
 * serializer.
 */
package com.rennorel.engine.recording.components

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

internal object VideoFilePath : Parameter<String> by object : Parameter<String> {
    override var origin: String? = null
        private set
    override val defaultValue: String = ""
    override val title: String = "Video file path"
    override val description: String =
        "Video file that is used to decode video into images and publish them as a CameraFrame"

    // Documentation falls back to the description
    override val documentation: String = description
    /**
     * The list is empty, so this parameter puts no check on the path's form or on whether the file
     * exists.
     */
    override val constraints: List<ParameterConstraint<String>> = emptyList()
    override val kotlinClass: KClass<String> = String::class
    override val type: KType = typeOf<String>()
    override val category: String = "Generic"
    override val visibility: ParameterVisibility = ParameterVisibility.Public
    override val annotations: List<ParameterAnnotation> = emptyList()
    override val serializer: ParameterSerializer = GenericParameterSerializer
    override val _id: String? = null
}
