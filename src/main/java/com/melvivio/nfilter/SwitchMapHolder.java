/*
 * Maps MappingMode ordinals to case numbers: SWIRL to 1, DOUBLETAP to 2, and others left at 0.
 * Each entry is guarded, so a missing constant only leaves its slot at 0.
 */
package com.melvivio.nfilter;

public class SwitchMapHolder {
    public static final int[] modeSwitchMap;

    static {
        modeSwitchMap = new int[MappingMode.values().length];
        try {
            modeSwitchMap[MappingMode.SWIRL.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {
        }

        try {
            modeSwitchMap[MappingMode.DOUBLETAP.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {
        }
    }
}
