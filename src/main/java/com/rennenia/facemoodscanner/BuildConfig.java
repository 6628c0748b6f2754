package com.rennenia.facemoodscanner;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
