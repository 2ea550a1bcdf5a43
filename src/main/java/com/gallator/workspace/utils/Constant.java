package com.gallator.workspace.utils;

/**
 * App-wide settings. BASE_URL and HAS_VERSION_CHECKER are read from the system properties
 * workspace.baseUrl and workspace.versionCheck, so a run can point the app at a server on this
 * machine and switch the Play Store update check off.
 */
public class Constant {

    /**
     * Retrofit's root for every backend call; it must end with "/".
     */
    public static final String BASE_URL = System.getProperty("workspace.baseUrl", "http://localhost:8080/");

    public static final String APP_CENTER_KEY = "YOUR_APP_CENTER_KEY";

    /**
     * Whether the in-app update check runs before login and on every reconnect.
     */
    public static final boolean HAS_VERSION_CHECKER = Boolean.parseBoolean(System.getProperty("workspace.versionCheck", "true"));
}
