/*
 * Holds a shared, reassignable telecom timeout measured in seconds.
 */
package com.evmevik.healthnotifier.constants;

public class TelecomConstants {
    public static int timeoutSeconds = 30;
}
