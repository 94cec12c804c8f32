package com.brirelio.SimpleRockets2;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.example.SimpleRockets2";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 123;
    public static final String VERSION_NAME = "1.4.203";
}
