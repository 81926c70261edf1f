/*
 * Extends the AndroidX FileProvider without overriding anything, so it behaves exactly like it.
 */
package com.evmevik.b1s;

import androidx.core.content.FileProvider;

public class Bank1sFileProvider extends FileProvider {
}
