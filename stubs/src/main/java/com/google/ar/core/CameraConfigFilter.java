/*
 * Stand-in for ARCore's CameraConfigFilter (com.google.ar.core): picks camera configs by frame rate and facing
 * direction. It starts with every frame rate and the facing direction of the session's current camera.
 */
package com.google.ar.core;

import java.util.EnumSet;

public class CameraConfigFilter {
    private EnumSet<CameraConfig.TargetFps> targetFps = EnumSet.allOf(CameraConfig.TargetFps.class);
    private CameraConfig.FacingDirection facingDirection;

    public CameraConfigFilter(Session session) {
        facingDirection = session.getCameraConfig().getFacingDirection();
    }

    public void setTargetFps(EnumSet<CameraConfig.TargetFps> targetFps) {
        this.targetFps = EnumSet.copyOf(targetFps);
    }

    public void setFacingDirection(CameraConfig.FacingDirection facingDirection) {
        this.facingDirection = facingDirection;
    }

    boolean accepts(CameraConfig config) {
        // Only frame rate and facing direction are checked here, while ARCore's filter can also
        // select by depth sensor use.
        return targetFps.contains(config.getTargetFps()) && config.getFacingDirection() == facingDirection;
    }
}
