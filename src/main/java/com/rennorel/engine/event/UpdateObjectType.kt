/*
 * Enum with two values that tell an update apart from a removal.
 */
package com.rennorel.engine.event

enum class UpdateObjectType{
    Update,
    Remove
}
