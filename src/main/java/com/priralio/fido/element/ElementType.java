/*
 * Identifies a backend's kind; NONE is reported when no backend exists.
 */
package com.priralio.fido.element;

public enum ElementType {
    USIM,
    MEMORY,
    NONE
}
