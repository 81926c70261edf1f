/*
 * Formats javascript: URLs that call kitkatCallback or cameraAppTakePicture in the page, with the
 * value placed between single quotes.
 */
package com.evmevik.b1s.network;

public class JsScripts {
    public static String kitkatCallbackScript(String result) {
        return String.format("javascript:kitkatCallback('%s');", result);
    }

    public static String cameraCallbackScript(String imgName) {
        return String.format("javascript:cameraAppTakePicture('%s');", imgName);
    }
}
