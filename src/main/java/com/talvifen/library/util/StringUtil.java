package com.talvifen.library.util;

public class StringUtil {

    public static boolean isStringNullOrEmpty(String str) {
        // Whitespace is not empty: " " gives false.
        return str == null || str.length() == 0;
    }

    /**
     * @return the string itself, or "" for null
     */
    public static String getDefaultString(String str) {
        return str == null ? "" : str;
    }
}
