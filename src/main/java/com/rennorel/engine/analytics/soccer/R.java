package com.rennorel.engine.analytics.soccer;

public final class R {
  private R() {}
}
