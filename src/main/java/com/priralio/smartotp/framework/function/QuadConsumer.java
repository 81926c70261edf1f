/*
 * Declares a four-argument callback that is both Serializable and Parcelable. Its Parcelable
 * defaults delegate to QuadConsumerDefaults, so it writes nothing to a Parcel and describeContents
 * returns zero.
 */
package com.priralio.smartotp.framework.function;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public interface QuadConsumer<T, U, V, Q> extends Serializable, Parcelable {
    void accept(T t, U u, V v, Q q);

    @Override // android.os.Parcelable
    default int describeContents() {
        return QuadConsumerDefaults.$default$describeContents(this);
    }

    @Override // android.os.Parcelable
    default void writeToParcel(Parcel parcel, int i) {
        QuadConsumerDefaults.$default$writeToParcel(this, parcel, i);
    }
}
