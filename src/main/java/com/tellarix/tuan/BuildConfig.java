package com.tellarix.tuan;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
