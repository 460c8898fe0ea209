package com.rennorel.engine.extensions.camera;

public final class R {

    private R() {}

}
