package com.rennorel.engine.camera

/**
 * Ask for the specified [Camera] of the implementing instance.
 *
 * @property camera The required [Camera] implementing type.
 */
public interface HasCamera {
    /**
     * Gives callers the Camera without knowing the implementing type.
     */
    public val camera: Camera
}
