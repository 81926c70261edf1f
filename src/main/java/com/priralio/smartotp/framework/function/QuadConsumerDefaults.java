/*
 * Static bodies for QuadConsumer's Parcelable defaults: writing adds nothing to the Parcel, and
 * describeContents returns zero.
 */
package com.priralio.smartotp.framework.function;

import android.os.Parcel;

public final class QuadConsumerDefaults {
    public static void $default$writeToParcel(QuadConsumer quadConsumer, Parcel parcel, int i) {
    }

    public static int $default$describeContents(QuadConsumer quadConsumer) {
        return 0;
    }
}
