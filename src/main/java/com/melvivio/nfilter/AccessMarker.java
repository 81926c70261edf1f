package com.melvivio.nfilter;

/** Marker argument that tells a package-internal constructor apart from the public one. */
public final class AccessMarker {
    private AccessMarker() {
    }
}
