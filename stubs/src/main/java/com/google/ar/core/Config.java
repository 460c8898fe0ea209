/*
 * Stand-in for ARCore's Config (com.google.ar.core): the session settings that the project sets. The stand-in's
 * update() never waits for a camera image, and it has no cloud anchors.
 */
package com.google.ar.core;

public class Config {
    public enum UpdateMode { LATEST_CAMERA_IMAGE }

    public enum CloudAnchorMode { DISABLED }

    /**
     * Starts as LATEST_CAMERA_IMAGE here, while ARCore's Config starts in BLOCKING mode.
     */
    private UpdateMode updateMode = UpdateMode.LATEST_CAMERA_IMAGE;
    private CloudAnchorMode cloudAnchorMode = CloudAnchorMode.DISABLED;

    Config() {
    }

    public void setUpdateMode(UpdateMode updateMode) {
        this.updateMode = updateMode;
    }

    public void setCloudAnchorMode(CloudAnchorMode cloudAnchorMode) {
        this.cloudAnchorMode = cloudAnchorMode;
    }

    void copyFrom(Config other) {
        updateMode = other.updateMode;
        cloudAnchorMode = other.cloudAnchorMode;
    }
}
