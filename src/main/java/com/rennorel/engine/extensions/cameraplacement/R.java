package com.rennorel.engine.extensions.cameraplacement;

public final class R {

    private R() {}

}
