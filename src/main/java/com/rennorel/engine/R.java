package com.rennorel.engine;

public final class R {
    private R() {
    }
}
