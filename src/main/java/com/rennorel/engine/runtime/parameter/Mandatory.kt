package com.rennorel.engine.runtime.parameter

/**
 * Annotation for marking parameters as mandatory
 */
object Mandatory : ParameterAnnotation() {
    /**
     * Readable label only; the serializer here does not check for this annotation.
     */
    override val name = "Mandatory"
}
