package com.rennorel.engine.analytics.ball.nativekalmanfilter;

public final class R {
    private R() {
    }
}
