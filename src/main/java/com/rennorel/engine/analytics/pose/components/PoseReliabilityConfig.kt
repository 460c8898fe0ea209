package com.rennorel.engine.analytics.pose.components

import com.rennorel.engine.components.ComponentConfig
import com.rennorel.engine.runtime.parameter.parameter

public class PoseReliabilityConfig : ComponentConfig() {
    // Ausgewerteter Zeitraum in Millisekunden, zugleich das Intervall der Veröffentlichung
    public var historyMillis: Int by parameter(PoseReliabilityHistory)

    //Threshold der verwendet wird wenn eine Bewegung überprüft wird
    public var headThreshold: Float by parameter(PoseReliabilityHeadThreshold)
    /**
     * Torso counterpart of headThreshold. Its default of 0.6 is looser than the head default of
     * 0.4.
     */
    public var torsoThreshold: Float by parameter(PoseReliabilityTorsoThreshold)
}
