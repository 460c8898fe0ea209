package com.rennorel.engine.extensions.web;

public final class R {

    private R() {}

}
