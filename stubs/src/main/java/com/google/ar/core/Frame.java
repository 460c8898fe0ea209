/*
 * Stand-in for ARCore's Frame (com.google.ar.core): what one Session.update() saw. Its CPU camera image is a black
 * picture of the camera config's image size (CameraImage), as no camera sensor is read.
 */
package com.google.ar.core;

import android.media.Image;

public final class Frame {
    private final Camera camera;
    private final long timestamp;

    Frame(Camera camera, long timestamp) {
        this.camera = camera;
        this.timestamp = timestamp;
    }

    public Camera getCamera() {
        return camera;
    }

    /** Nanoseconds on the elapsed-realtime clock, the moment of the update. */
    public long getTimestamp() {
        return timestamp;
    }

    /** The stand-in's camera captures its image at the update itself. */
    public long getAndroidCameraTimestamp() {
        return timestamp;
    }

    public Image acquireCameraImage() {
        int[] size = camera.getImageIntrinsics().getImageDimensions();
        // Never fails here, unlike ARCore, which can throw NotYetAvailableException or
        // ResourceExhaustedException.
        return new CameraImage(size[0], size[1], timestamp);
    }
}
