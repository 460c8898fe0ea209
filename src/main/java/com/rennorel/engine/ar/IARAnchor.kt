/*
 * Adds no members to the shape Anchor; it only tags AR-backed anchors.
 */
package com.rennorel.engine.ar

import com.rennorel.engine.math.shape.Anchor

interface IARAnchor : Anchor
