/*
 * Declares a three-argument callback that is both Serializable and Parcelable. Its Parcelable
 * defaults delegate to TripleConsumerDefaults, so it writes nothing to a Parcel and
 * describeContents returns zero.
 */
package com.priralio.smartotp.framework.function;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public interface TripleConsumer<T, U, V> extends Serializable, Parcelable {
    void accept(T t, U u, V v);

    @Override // android.os.Parcelable
    default int describeContents() {
        return TripleConsumerDefaults.$default$describeContents(this);
    }

    @Override // android.os.Parcelable
    default void writeToParcel(Parcel parcel, int i) {
        TripleConsumerDefaults.$default$writeToParcel(this, parcel, i);
    }
}
