/*
 * Exposes the base recording directory as a singleton String parameter, with every Parameter
 * member delegated to one BaseDirectoryParameter instance.
 */
package com.rennorel.engine.recording.components

import com.rennorel.engine.io.Directory
import com.rennorel.engine.io.getDirectory
import com.rennorel.engine.runtime.parameter.GenericParameterSerializer
import com.rennorel.engine.runtime.parameter.Parameter
import com.rennorel.engine.runtime.parameter.ParameterVisibility

/**
 * The default path is a data-directory lookup plus the suffix, computed once when this object is
 * first initialized.
 */
object BaseDirectory: Parameter<String> by BaseDirectoryParameter(
	defaultValue = getDirectory(Directory.DATA) + "/mobap_recording",
	title = "BaseDirectory",
	description = "String to identify the base recording directory",
	documentation = "String to identify the base recording directory",
	category = "Generic",
	visibility = ParameterVisibility.Public,
	serializer = GenericParameterSerializer
)
