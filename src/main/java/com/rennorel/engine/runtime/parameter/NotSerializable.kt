package com.rennorel.engine.runtime.parameter

/**
 * Annotation for marking parameters as not serializable
 */
object NotSerializable : ParameterAnnotation() {
    /**
     * The serializer detects this annotation by type, so changing this label changes no
     * serialization behaviour.
     */
    override val name = "Not Serializable"
}
