/*
 * Shared static strings: the service base URL and two key names.
 */
package com.obbevik.ddz.tool;

public class Contants {
    public static String BASE_URL = "https://api.sample-host.example/zwyd";
    public static String JWT = "JWT";
    public static String REFRESH_TOEKN = "REFRESH_TOEKN";
}
