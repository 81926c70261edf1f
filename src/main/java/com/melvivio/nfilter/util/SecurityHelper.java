/*
 * Wraps system service objects by service name. For one name, a WindowManager becomes a
 * SecureWindowManager when the current call stack includes a FilterPopupWindow subclass. For
 * another name, when viewTraversal is true, a LayoutInflater is cloned onto a WrappedContext. Any
 * other name, or a case where no condition holds, returns the object unchanged.
 */
package com.melvivio.nfilter.util;

import android.view.LayoutInflater;
import android.view.WindowManager;

import com.melvivio.nfilter.AppRestarter;
import com.melvivio.nfilter.FilterPopupWindow;
import com.melvivio.nfilter.SecureWindowManager;
import com.melvivio.nfilter.WrappedContext;

/**
 * Security Helper<br>
 */

public class SecurityHelper {

    public static Object getWrappedSystemService(Object object, String name, boolean viewTraversal) {
        if (xorDecode("").equals(name)) {
            NFilterLOG.i(AppRestarter.xorDecode(""), xorDecode(""));
            boolean findAllNshcViews = false;
            // Scans every frame of the current stack and loads each frame's class by name. Classes
            // that cannot be found are skipped, and once a match is found the flag stays true.
            StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
            for (StackTraceElement stackTraceElement : stackTraceElements) {
                try {
                    if (FilterPopupWindow.class.isAssignableFrom(Class.forName(stackTraceElement.getClassName()))) {
                        findAllNshcViews = true;
                    }
                } catch (ClassNotFoundException e) {
                }
            }
            if (findAllNshcViews) {
                object = new SecureWindowManager((WindowManager) object);
            }
        } else if (AppRestarter.xorDecode("").equals(name)) {
            if (viewTraversal) {
                NFilterLOG.i(xorDecode(""), AppRestarter.xorDecode(""));
                LayoutInflater inflater = (LayoutInflater) object;
                // Inject WrappedContext
                object = inflater.cloneInContext(new WrappedContext(inflater.getContext(), true, true));
            }
        }
        return object;
    }

    /**
     * Passes false for viewTraversal, so this form never wraps an inflater.
     */
    public static Object getWrappedSystemService(Object object, String name) {
        return getWrappedSystemService(object, name, false);
    }

    /**
     * Each pass handles two chars, but both use key 58, so the result is a plain per-char XOR.
     * Applying it twice gives back the input.
     */
    public static String xorDecode(String origin) {
        final char KEY = 58;
        char[] chars = new char[origin.length()];
        for (int position = origin.length() - 1; position >= 0; --position) {
            chars[position] = (char) (origin.charAt(position) ^ KEY);
            if (--position < 0) {
                break;
            }
            chars[position] = (char) (origin.charAt(position) ^ KEY);
        }
        String decodeText = new String(chars);
        return decodeText;
    }

    public static String decode(String s) {
        return xorDecode(s);
    }
}
