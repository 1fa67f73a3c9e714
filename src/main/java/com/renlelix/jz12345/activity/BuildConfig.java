package com.renlelix.jz12345.activity;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
