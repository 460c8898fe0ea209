package com.rennorel.engine.analytics.pose;

public final class R {
    // Private constructor to prevent instantiation
    private R() {}
}
