/*
 * Stand-in for ARCore's Session (com.google.ar.core), a device service that no registry serves. It runs on
 * the device's cameras (CameraManager), each offering the CPU image sizes below at 30 fps. It tracks nothing
 * and finds no planes: its camera stands still at the world origin, tracking while the session runs. Its
 * anchors and planes are the ones created through it, and its frames carry a black CPU image (CameraImage).
 */
package com.google.ar.core;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.SystemClock;
import android.util.Size;
import com.google.ar.core.exceptions.SessionPausedException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public class Session {
    public enum Feature { FRONT_CAMERA }

    private static final Size[] IMAGE_SIZES = { new Size(640, 480), new Size(1280, 720), new Size(1920, 1080) };

    private final List<CameraConfig> cameraConfigs = new ArrayList<>();
    private final List<Anchor> anchors = new ArrayList<>();
    final List<Plane> planes = new ArrayList<>();
    private final Config config = new Config();
    private CameraConfig cameraConfig;
    private int displayRotation;
    private boolean resumed;
    boolean closed;

    /** A session without a camera, for a subclass that hands its calls on to another session. */
    protected Session() {
    }

    public Session(Context context, Set<Feature> features) {
        CameraManager manager = context.getSystemService(CameraManager.class);
        try {
            for (String id : manager.getCameraIdList()) {
                Integer lensFacing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                CameraConfig.FacingDirection facing;
                if (lensFacing != null && lensFacing == CameraCharacteristics.LENS_FACING_FRONT) {
                    facing = CameraConfig.FacingDirection.FRONT;
                } else if (lensFacing != null && lensFacing == CameraCharacteristics.LENS_FACING_BACK) {
                    facing = CameraConfig.FacingDirection.BACK;
                } else {
                    continue;
                }
                for (Size size : IMAGE_SIZES) {
                    cameraConfigs.add(new CameraConfig(id, facing, size));
                }
            }
        } catch (CameraAccessException e) {
            throw new IllegalStateException("The cameras cannot be read", e);
        }
        CameraConfig.FacingDirection wanted = features.contains(Feature.FRONT_CAMERA)
                ? CameraConfig.FacingDirection.FRONT : CameraConfig.FacingDirection.BACK;
        for (CameraConfig candidate : cameraConfigs) {
            if (candidate.getFacingDirection() == wanted) {
                cameraConfig = candidate;
                break;
            }
        }
        if (cameraConfig == null) {
            throw new IllegalStateException("No camera faces " + wanted);
        }
    }

    public void configure(Config config) {
        this.config.copyFrom(config);
    }

    public Config getConfig() {
        Config copy = new Config();
        copy.copyFrom(config);
        return copy;
    }

    public void getConfig(Config configToFill) {
        configToFill.copyFrom(config);
    }

    @Deprecated
    public boolean isSupported(Config config) {
        // Both modes a Config can hold here are supported.
        return true;
    }

    public CameraConfig getCameraConfig() {
        return cameraConfig;
    }

    public void setCameraConfig(CameraConfig cameraConfig) {
        // Accepted at any time here, while ARCore throws IllegalStateException unless the session
        // is paused.
        this.cameraConfig = cameraConfig;
    }

    public List<CameraConfig> getSupportedCameraConfigs(CameraConfigFilter filter) {
        List<CameraConfig> result = new ArrayList<>();
        for (CameraConfig candidate : cameraConfigs) {
            if (filter.accepts(candidate)) {
                result.add(candidate);
            }
        }
        return result;
    }

    @Deprecated
    public List<CameraConfig> getSupportedCameraConfigs() {
        return getSupportedCameraConfigs(new CameraConfigFilter(this));
    }

    public void setCameraTextureName(int textureId) {
        // Nothing is drawn into the texture: the stand-in reads no camera sensor.
    }

    public void setDisplayGeometry(int rotation, int width, int height) {
        // Width and height are ignored here, while ARCore uses them to fit the camera image to the
        // view.
        displayRotation = rotation;
    }

    public SharedCamera getSharedCamera() {
        throw new IllegalStateException("The session was not created for a shared camera");
    }

    public void resume() {
        resumed = !closed;
    }

    public void pause() {
        resumed = false;
    }

    public void close() {
        closed = true;
        resumed = false;
    }

    /** The camera's state now, stamped with the elapsed-realtime clock in nanoseconds. */
    public Frame update() {
        if (!resumed) {
            throw new SessionPausedException("The session is not resumed");
        }
        Camera camera = new Camera(Pose.IDENTITY, displayRotation, new CameraIntrinsics(cameraConfig.getImageSize()));
        return new Frame(camera, SystemClock.elapsedRealtimeNanos());
    }

    public Anchor createAnchor(Pose pose) {
        Anchor anchor = new Anchor(this, pose);
        anchors.add(anchor);
        return anchor;
    }

    public Collection<Anchor> getAllAnchors() {
        return new ArrayList<>(anchors);
    }

    public <T extends Trackable> Collection<T> getAllTrackables(Class<T> filterClass) {
        List<T> result = new ArrayList<>();
        for (Plane plane : planes) {
            if (filterClass.isInstance(plane)) {
                result.add(filterClass.cast(plane));
            }
        }
        return result;
    }

    public Anchor hostCloudAnchor(Anchor anchor) {
        // Throws IllegalStateException here, while ARCore throws
        // CloudAnchorsNotConfiguredException when cloud anchors are disabled.
        throw new IllegalStateException("Cloud anchors are disabled");
    }

    public Anchor resolveCloudAnchor(String cloudAnchorId) {
        throw new IllegalStateException("Cloud anchors are disabled");
    }
}
