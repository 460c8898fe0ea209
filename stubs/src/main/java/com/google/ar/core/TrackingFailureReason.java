/*
 * Stand-in for ARCore's TrackingFailureReason (com.google.ar.core). The stand-in's camera never loses tracking.
 */
package com.google.ar.core;

/**
 * Only NONE here, while ARCore also has INSUFFICIENT_LIGHT and others.
 */
public enum TrackingFailureReason { NONE }
