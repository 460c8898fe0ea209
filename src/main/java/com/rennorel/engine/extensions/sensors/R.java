package com.rennorel.engine.extensions.sensors;

public final class R {

    private R() {}

}
