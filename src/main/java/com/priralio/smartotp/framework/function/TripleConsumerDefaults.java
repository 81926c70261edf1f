/*
 * Static bodies for TripleConsumer's Parcelable defaults: writing adds nothing to the Parcel, and
 * describeContents returns zero.
 */
package com.priralio.smartotp.framework.function;

import android.os.Parcel;

public final class TripleConsumerDefaults {
    public static void $default$writeToParcel(TripleConsumer tripleConsumer, Parcel parcel, int i) {
    }

    public static int $default$describeContents(TripleConsumer tripleConsumer) {
        return 0;
    }
}
