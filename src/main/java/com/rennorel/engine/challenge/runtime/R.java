package com.rennorel.engine.challenge.runtime;

public final class R {

    private R() {}

}
