package com.rennorel.engine.sensors

/** Simple id type for coordinating the magnetometer. */
public object Magnetometer : SensorType<MagnetometerData>(MagnetometerData.Companion)
