/*
 * Stand-in for ARCore's Anchor (com.google.ar.core): a fixed pose created through a session. Nothing moves in the
 * stand-in's world, so it keeps tracking until its session is closed.
 */
package com.google.ar.core;

public final class Anchor {
    private final Session session;
    private final Pose pose;

    Anchor(Session session, Pose pose) {
        this.session = session;
        this.pose = pose;
    }

    public Pose getPose() {
        return pose;
    }

    public TrackingState getTrackingState() {
        // Never PAUSED here, unlike ARCore anchors, which pause when tracking is lost.
        return session.closed ? TrackingState.STOPPED : TrackingState.TRACKING;
    }
}
