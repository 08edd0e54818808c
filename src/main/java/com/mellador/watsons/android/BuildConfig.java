package com.mellador.watsons.android;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
