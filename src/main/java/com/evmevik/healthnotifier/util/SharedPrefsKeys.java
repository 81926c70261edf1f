/*
 * Declares an empty public class with no fields or methods.
 */
package com.evmevik.healthnotifier.util;

public class SharedPrefsKeys {

}
