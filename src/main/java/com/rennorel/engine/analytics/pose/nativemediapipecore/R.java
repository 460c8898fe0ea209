package com.rennorel.engine.analytics.pose.nativemediapipecore;

public final class R {
    // Private constructor to prevent instantiation
    private R() {}
}
