package com.miretor.gomeet;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
