package com.obradex.firstlive;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
