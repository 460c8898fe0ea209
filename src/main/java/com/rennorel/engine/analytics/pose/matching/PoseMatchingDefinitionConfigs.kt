/*
 * Declares a singleton configuration parameter whose value is a list of path strings, empty by
 * default. Every Parameter member is forwarded, through Kotlin interface delegation, to one
 * PoseMatchingDefinitionConfigsParameter instance that is built when the object initializes.
 */
package com.rennorel.engine.analytics.pose.matching

import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility
import com.rennorel.engine.runtime.parameter.annotations.ModelSelectionParameter

/**
 * The ModelSelectionParameter annotation carries the fully qualified class name of
 * ReferencePoseMatchingDefinition. The !! would throw only if that name were null, as it is for
 * local or anonymous classes.
 */
object PoseMatchingDefinitionConfigs : Parameter<List<String>> by PoseMatchingDefinitionConfigsParameter(
    defaultValue = emptyList(), title = "List of Json configurations as ReferencePoseMatchingDefinition",
    description = "Specifies the paths of the Pose Matching Definition files that will be used for configuration of the component",
    documentation = "Specifies the paths of the Pose Matching Definition files that will be used for configuration of the component",
    constraints = emptyList(),
    category = "Generic",
    visibility = ParameterVisibility.Public,
    annotations = listOf(
        ModelSelectionParameter(
            ReferencePoseMatchingDefinition::class.qualifiedName!!
        )
    ),
    serializer = GenericParameterSerializer,
    _id = null,
)
