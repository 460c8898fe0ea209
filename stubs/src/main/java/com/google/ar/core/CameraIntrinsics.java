/*
 * Stand-in for ARCore's CameraIntrinsics (com.google.ar.core): a pinhole camera with a 60° horizontal field of
 * view, square pixels and its principal point at the image center.
 */
package com.google.ar.core;

import android.util.Size;

public final class CameraIntrinsics {
    private static final double FIELD_OF_VIEW = Math.toRadians(60);

    private final int width;
    private final int height;

    CameraIntrinsics(Size imageSize) {
        width = imageSize.getWidth();
        height = imageSize.getHeight();
    }

    /** In pixels, x and y. */
    public float[] getFocalLength() {
        // Fixed by the 60° field of view here, while ARCore reports the device camera's calibrated
        // focal length.
        float focalLength = (float) (width * 0.5 / Math.tan(FIELD_OF_VIEW / 2));
        return new float[] { focalLength, focalLength };
    }

    /** In pixels, x and y. */
    public float[] getPrincipalPoint() {
        return new float[] { width * 0.5f, height * 0.5f };
    }

    /** Width and height in pixels. */
    public int[] getImageDimensions() {
        return new int[] { width, height };
    }
}
