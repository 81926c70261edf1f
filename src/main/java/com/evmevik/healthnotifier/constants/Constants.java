/*
 * Supplies the base server address and the API version string.
 */
package com.evmevik.healthnotifier.constants;

public class Constants {
    public static String serverUrl = "https://healthservice.example/";

    public static String getApiVersion() {
        return "3";
    }
}
