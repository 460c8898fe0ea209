/*
 * Stand-in for ARCore's CameraConfig (com.google.ar.core): one camera of the device with one CPU image size, at
 * 30 fps.
 */
package com.google.ar.core;

import android.util.Size;

public final class CameraConfig {
    public enum TargetFps { TARGET_FPS_30 }

    public enum FacingDirection { BACK, FRONT }

    private final String cameraId;
    private final FacingDirection facingDirection;
    private final Size imageSize;

    CameraConfig(String cameraId, FacingDirection facingDirection, Size imageSize) {
        this.cameraId = cameraId;
        this.facingDirection = facingDirection;
        this.imageSize = imageSize;
    }

    public String getCameraId() {
        return cameraId;
    }

    public FacingDirection getFacingDirection() {
        return facingDirection;
    }

    public Size getImageSize() {
        return imageSize;
    }

    TargetFps getTargetFps() {
        // Always 30 here, while ARCore also offers TARGET_FPS_60 configs on some devices.
        return TargetFps.TARGET_FPS_30;
    }
}
