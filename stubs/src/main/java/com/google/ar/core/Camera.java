/*
 * Stand-in for ARCore's Camera (com.google.ar.core): the camera of one frame. It only exists while the session
 * runs, so it is always tracking.
 */
package com.google.ar.core;

public final class Camera {
    private final Pose pose;
    private final int displayRotation;
    private final CameraIntrinsics imageIntrinsics;

    Camera(Pose pose, int displayRotation, CameraIntrinsics imageIntrinsics) {
        this.pose = pose;
        this.displayRotation = displayRotation;
        this.imageIntrinsics = imageIntrinsics;
    }

    public TrackingState getTrackingState() {
        // Always TRACKING here, unlike ARCore's camera, which can also be PAUSED or STOPPED.
        return TrackingState.TRACKING;
    }

    public TrackingFailureReason getTrackingFailureReason() {
        return TrackingFailureReason.NONE;
    }

    public Pose getPose() {
        return pose;
    }

    /** The pose turned about the camera's view axis by the display rotation (Surface.ROTATION_*, quarter turns). */
    public Pose getDisplayOrientedPose() {
        double halfAngle = displayRotation * Math.PI / 4;
        float[] turn = { 0f, 0f, (float) Math.sin(halfAngle), (float) Math.cos(halfAngle) };
        return pose.compose(new Pose(new float[3], turn));
    }

    public CameraIntrinsics getImageIntrinsics() {
        return imageIntrinsics;
    }
}
