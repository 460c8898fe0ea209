package com.rennorel.engine.extensions.imageprocessing;

public final class R {

    private R() {}

}
