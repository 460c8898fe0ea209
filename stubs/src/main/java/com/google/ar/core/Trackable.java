/*
 * Stand-in for ARCore's Trackable (com.google.ar.core): what Session.getAllTrackables() lists; here only Plane.
 */
package com.google.ar.core;

/**
 * No methods here, unlike ARCore's Trackable.
 */
public interface Trackable {
}
