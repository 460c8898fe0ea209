package com.rennorel.engine.extensions.recording;

public final class R {

    private R() {}

}
