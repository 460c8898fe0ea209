/*
 * Stand-in for ARCore's TrackingState (com.google.ar.core).
 */
package com.google.ar.core;

/**
 * No PAUSED here, unlike ARCore.
 */
public enum TrackingState { TRACKING, STOPPED }
