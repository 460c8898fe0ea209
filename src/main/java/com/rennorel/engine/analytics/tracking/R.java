package com.rennorel.engine.analytics.tracking;

public final class R {
  private R() {}
}
