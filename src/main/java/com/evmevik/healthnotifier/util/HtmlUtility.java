package com.evmevik.healthnotifier.util;

import android.text.Html;
import android.text.Spanned;

public class HtmlUtility {

    private HtmlUtility() {
    }

    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY);
    }
}
