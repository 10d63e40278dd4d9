package com.syralor.accelfile;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
