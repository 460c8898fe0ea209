/*
 * Stand-in for ARCore's Plane (com.google.ar.core): a rectangle of the given extents about its center pose. The
 * stand-in finds no planes itself; a plane made on a session is listed by its getAllTrackables(), never merged
 * into another, and tracking until the session is closed.
 */
package com.google.ar.core;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Plane implements Trackable {
    public enum Type { HORIZONTAL_UPWARD_FACING, HORIZONTAL_DOWNWARD_FACING, VERTICAL }

    private final Session session;
    private final Pose centerPose;
    private final float extentX;
    private final float extentZ;
    private final Type type;
    private final List<Anchor> anchors = new ArrayList<>();

    public Plane(Session session, Pose centerPose, float extentX, float extentZ, Type type) {
        this.session = session;
        this.centerPose = centerPose;
        this.extentX = extentX;
        this.extentZ = extentZ;
        this.type = type;
        // ARCore planes come only from its own detection, while here the constructor is public and
        // adds the plane to its session's list.
        session.planes.add(this);
    }

    public Type getType() {
        return type;
    }

    public TrackingState getTrackingState() {
        // Never PAUSED here, unlike ARCore planes.
        return session.closed ? TrackingState.STOPPED : TrackingState.TRACKING;
    }

    public Pose getCenterPose() {
        return centerPose;
    }

    public float getExtentX() {
        return extentX;
    }

    public float getExtentZ() {
        return extentZ;
    }

    /** The corners as (x, z) pairs about the center, in an array-backed buffer. */
    public FloatBuffer getPolygon() {
        float x = extentX / 2, z = extentZ / 2;
        return FloatBuffer.wrap(new float[] { x, z, x, -z, -x, -z, -x, z });
    }

    public Plane getSubsumedBy() {
        return null;
    }

    /** An anchor created through the session, kept with this plane. */
    public Anchor createAnchor(Pose pose) {
        Anchor anchor = session.createAnchor(pose);
        anchors.add(anchor);
        return anchor;
    }

    public Collection<Anchor> getAnchors() {
        return new ArrayList<>(anchors);
    }
}
