package com.rennorel.engine.event

/**
 * describes an event that is publicly broadcast.
 *
 * type-level metadata about a [PublicEvent] can be given by a [PublicEventSpec].
 */
interface PublicEvent : Event
