/*
 * Aliases the CleanUp annotation from the annotations package and is deprecated in favour of
 * importing it there.
 */
package com.rennorel.engine.base

@Deprecated(
    message = "Moved to new namespace",
    replaceWith = ReplaceWith("CleanUp", "com.rennorel.engine.annotations.CleanUp")
)
typealias CleanUp = com.rennorel.engine.annotations.CleanUp
