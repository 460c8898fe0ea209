package com.rennorel.engine.analytics.pose.nativepose;

public final class R {

    private R() {
        // Prevent instantiation.
    }

}
