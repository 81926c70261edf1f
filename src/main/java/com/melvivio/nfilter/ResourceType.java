package com.melvivio.nfilter;

/** Resource kinds looked up by name (their name() is handed to Resources.getIdentifier). */
public enum ResourceType {
    LAYOUT, ID
}
