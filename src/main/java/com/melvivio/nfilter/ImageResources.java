package com.melvivio.nfilter;

/** Resource kinds the keypad views look up by name (DRAWABLE for key art, ID for view ids, LAYOUT for layouts). */
public enum ImageResources {
    DRAWABLE, ID, LAYOUT
}
