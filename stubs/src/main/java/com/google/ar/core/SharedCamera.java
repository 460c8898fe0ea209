/*
 * Stand-in for ARCore's SharedCamera (com.google.ar.core). The stand-in's sessions never share their camera, so
 * there is none.
 */
package com.google.ar.core;

/**
 * No methods here, unlike ARCore's SharedCamera.
 */
public final class SharedCamera {
    private SharedCamera() {
    }
}
