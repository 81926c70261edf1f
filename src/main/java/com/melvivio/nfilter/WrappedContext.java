/*
 * ContextWrapper that can wrap the application context in a further WrappedContext, and that
 * routes system services through SecurityHelper.getWrappedSystemService from API 21 on.
 */
package com.melvivio.nfilter;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

import com.melvivio.nfilter.util.SecurityHelper;

public class WrappedContext extends ContextWrapper {
    /**
     * Set from the useClipboard argument; when true, getApplicationContext returns a wrapper
     * instead of the plain application context.
     */
    private final boolean applyToAppContext;
    /**
     * Passed to SecurityHelper with each service lookup; it is false for the one- and two-argument
     * constructors.
     */
    private final boolean wrapSystemServices;

    public WrappedContext(Context base) {
        this(base, false);
    }

    public WrappedContext(Context base, boolean useClipboard) {
        this(base, useClipboard, false);
    }

    public WrappedContext(Context base, boolean useClipboard, boolean wrapServices) {
        super(base);
        this.applyToAppContext = useClipboard;
        this.wrapSystemServices = wrapServices;
    }

    @Override // android.content.ContextWrapper, android.content.Context
    public Context getApplicationContext() {
        Context base = super.getApplicationContext();
        // The new wrapper is built with the two-argument constructor, so it keeps
        // applyToAppContext true but has wrapSystemServices false, whatever this instance holds.
        return this.applyToAppContext ? new WrappedContext(base, true) : base;
    }

    @Override // android.content.ContextWrapper, android.content.Context
    public Object getSystemService(String name) {
        Object service = super.getSystemService(name);
        // Below API 21, the service from the base context is returned unchanged.
        return Build.VERSION.SDK_INT >= 21 ? SecurityHelper.getWrappedSystemService(service, name, this.wrapSystemServices) : service;
    }
}
