/*
 * Singleton event handler that forwards each Firebase event it receives to
 * AnalyticsConnectorImpl.a.
 */
package com.google.firebase.analytics.connector;

import com.google.firebase.events.Event;
import com.google.firebase.events.EventHandler;

final class zza implements EventHandler {
    static final EventHandler a = new zza();

    private zza() {
    }

    @Override
    public final void handle(Event event) {
        AnalyticsConnectorImpl.a(event);
    }
}
