package com.gallator.workspace.utils;

public class FileUtils {

    /**
     * Returns the extension of the file the url names, with its dot, e.g. ".png" for
     * "https://host/logo.png". Null, an empty url or a last path segment without a dot give "".
     */
    public static String getFileFormat(String url) {
        if (url == null) {
            return "";
        }
        int dot = url.lastIndexOf(".");
        if (dot < 0 || dot < url.lastIndexOf("/")) {
            return "";
        }
        return url.substring(dot);
    }
}
