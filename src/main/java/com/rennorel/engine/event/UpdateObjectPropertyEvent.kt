/*
 * Adds nothing to HasIdentifier; it marks property-update events by type.
 */
package com.rennorel.engine.event

import com.rennorel.engine.base.HasIdentifier

public interface UpdateObjectPropertyEvent : HasIdentifier
