package com.rennorel.engine.core;

public final class R {

    private R() {}

}
