package com.rennorel.engine.nativecore;

public final class R {

    private R() {}

}
