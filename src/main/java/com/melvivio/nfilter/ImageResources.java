package com.melvivio.nfilter;

/** Resource kinds the keypad views look up by name (DRAWABLE for key art, J for view ids). */
public enum ImageResources {
    DRAWABLE, J
}
