/*
 * Holds process-wide settings, a base URL and a debug flag, readable only through static getters.
 */
package com.kakao.ad.common;

public final class Config {
    private static String baseUrl = "http://bc.ad.example/bc";

    private static boolean debug = false;

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static boolean isDebug() {
        return debug;
    }
}
