package com.rennorel.engine.extensions.ar;

public final class R {

    private R() {}

}
