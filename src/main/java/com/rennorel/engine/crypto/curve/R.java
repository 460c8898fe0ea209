package com.rennorel.engine.crypto.curve;

public final class R {

    private R() {}

}
