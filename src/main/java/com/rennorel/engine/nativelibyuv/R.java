package com.rennorel.engine.nativelibyuv;

public final class R {
  private R() {}
}
