/*
 * Identified event that carries an object of type O and its UpdateObjectType.
 */
package com.rennorel.engine.event

import com.rennorel.engine.base.HasIdentifier

public interface UpdateObjectEvent<O> : HasIdentifier {
    public val obj: O
    public val type: UpdateObjectType
}
