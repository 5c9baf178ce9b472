package com.yy.udbauthsdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.yy.udbauthsdk";
    @Deprecated
    public static final String APPLICATION_ID = "com.yy.udbauthsdk";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "BD";
    public static final int VERSION_CODE = 451;
    public static final String VERSION_NAME = "2.11.17";
}
