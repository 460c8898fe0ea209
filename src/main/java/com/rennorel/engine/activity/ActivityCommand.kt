package com.rennorel.engine.activity

import com.rennorel.engine.event.PublicEvent

/**
 * An activity command represents the information sent to an activity as the result of user interaction or other agencies external to the Activity.
 *
 * ActivityCommands are injected into the Activity's Bus.
 */
interface ActivityCommand : PublicEvent
