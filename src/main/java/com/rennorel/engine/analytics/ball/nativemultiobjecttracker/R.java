package com.rennorel.engine.analytics.ball.nativemultiobjecttracker;

public final class R {
    private R() {
    }
}
