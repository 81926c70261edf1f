package com.melvivio.nfilter;

/** Gesture modes of the keypad panel. */
public enum MappingMode {
    SWIRL, DOUBLETAP
}
