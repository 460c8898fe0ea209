package com.rennorel.engine.analytics.objectdetection;

public final class R {
    // Private constructor to prevent instantiation
    private R() {}
}
