package com.rennorel.engine.sensors

import com.rennorel.engine.event.PublicEvent

/**
 * Base class for any type of data carried by a sensor
 */
interface SensorData : PublicEvent
