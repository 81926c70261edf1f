package com.melvivio.nfilter;

/** Keypad mode a keypad setting names (M: keys mapped through the shuffled order). */
public enum KeyMode {
    M
}
