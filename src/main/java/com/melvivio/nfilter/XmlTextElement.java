package com.melvivio.nfilter;

/** Element names of the keypad text XML that XmlTextHandler reads. */
public enum XmlTextElement {
    M
}
