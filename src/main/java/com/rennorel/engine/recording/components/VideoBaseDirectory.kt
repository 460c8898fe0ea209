/*
 * Declares the recording base directory as a string-valued engine parameter. It is a singleton
 * that forwards every Parameter member to one anonymous implementation. Its default sits under the
 * engine's data directory, and it carries no constraints or annotations and uses the generic
 * serializer.
 */
package com.rennorel.engine.recording.components

import com.rennorel.engine.io.Directory
import com.rennorel.engine.io.getDirectory
import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterAnnotation
import com.rennorel.engine.runtime.parameter.ParameterConstraint
import com.rennorel.engine.runtime.parameter.ParameterSerializer
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

/**
 * Kotlin interface delegation: the named object adds no members of its own and exposes those of
 * the anonymous object.
 */
internal object VideoBaseDirectory : Parameter<String> by object : Parameter<String> {
    override var origin: String? = null
        private set
    /**
     * Evaluated once, when the object is first initialized; a data directory of /data/app gives
     * /data/app/mobap_recording.
     */
    override val defaultValue: String = getDirectory(Directory.DATA) + "/mobap_recording"
    override val title: String = "BaseDirectory"
    override val description: String = "String to identify the base recording directory"

    // Documentation falls back to the description
    override val documentation: String = description
    override val constraints: List<ParameterConstraint<String>> = emptyList()
    override val kotlinClass: KClass<String> = String::class
    override val type: KType = typeOf<String>()
    override val category: String = "Generic"
    override val visibility: ParameterVisibility = ParameterVisibility.Public
    override val annotations: List<ParameterAnnotation> = emptyList()
    override val serializer: ParameterSerializer = GenericParameterSerializer
    override val _id: String? = null
}
