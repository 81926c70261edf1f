/*
 * Static view helpers: recycleView tears down a view tree to release its drawables, and decodeText
 * maps a string by character with two alternating XOR keys. recycleView strips children
 * depth-first before clearing the parent, so each descendant is stripped before removeAllViews
 * detaches it.
 */
package com.melvivio.nfilter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;

public class ViewUtils {

    private ViewUtils() {
    }

    /**
     * A null view returns at once, which also covers null children met during recursion.
     */
    public static void recycleView(View view) {
        if (view == null) {
            return;
        }
        if ((view.getBackground() != null)) {
            // Clearing the drawable's callback drops its reference back to this view.
            view.getBackground().setCallback(null);
        }
        // Resource id 0 removes the background.
        view.setBackgroundResource(0);
        // recycle frees the cached bitmap, so the view must not draw from that cache afterward.
        if (view.getDrawingCache() != null) {
            view.getDrawingCache().recycle();
        }
        if ((view instanceof ViewGroup)) {
            ViewGroup viewGroup = (ViewGroup) view;
            // The child count is read once; no child is removed inside the loop, so the indices
            // stay valid.
            int i = viewGroup.getChildCount();
            for (int j = 0; j < i; j++) {
                recycleView(viewGroup.getChildAt(j));
            }
            // AdapterView does not support removeAllViews and throws, so its children are only
            // recycled, not detached.
            if (!(view instanceof AdapterView)) {
                viewGroup.removeAllViews();
            }
        }
        ImageView imageView;
        // The image drawable and background are detached from the view and cleared.
        if ((view instanceof ImageView)) {
            imageView = (ImageView) view;
            if (imageView.getDrawable() != null) {
                imageView.getDrawable().setCallback(null);
            }
            imageView.setImageDrawable(null);
            if (imageView.getBackground() != null) {
                imageView.getBackground().setCallback(null);
            }
            imageView.setBackgroundResource(0);
        }
        if ((view instanceof ImageButton)) {
            ImageButton imageButton = (ImageButton) view;
            if (imageButton.getDrawable() != null) {
                imageButton.getDrawable().setCallback(null);
            }
            imageButton.setImageDrawable(null);
            if (imageButton.getBackground() != null) {
                imageButton.getBackground().setCallback(null);
            }
            imageButton.setBackgroundResource(0);
        }
    }

    /**
     * Same backward pair walk as FlagFileStore.decodeText, but with key 0x0c for the character at
     * idx and 0x43 for the one before it. For length 4, 0x0c applies at indices 3 and 1 and 0x43
     * at indices 2 and 0.
     */
    public static String decodeText(String encoded) {
        char[] chars = new char[encoded.length()];
        int idx = encoded.length() - 1;
        while (idx >= 0) {
            char xorResult = (char) (encoded.charAt(idx) ^ 0xc);
            int newPos = idx - 1;
            chars[idx] = xorResult;
            // The break stops after index 0 is filled, so charAt(-1) is never read.
            if (newPos < 0) {
                break;
            }
            char day2 = encoded.charAt(newPos);
            char xor2 = (char) (day2 ^ 0x43);
            idx = newPos - 1;
            chars[newPos] = xor2;
        }
        return new String(chars);
    }

    /**
     * Delegates to decodeText and returns its result unchanged.
     */
    public static String decodeString(String s) {
        return decodeText(s);
    }
}
