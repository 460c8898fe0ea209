package com.rennorel.engine.activity

/**
 * An event's unique id, as given by [com.rennorel.engine.event.Event.uid].
 */
typealias UId = Long
