package com.priralio.smartotp.framework.function;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Three-argument callback that can also be serialized or written to a Parcel.
 */
public interface TripleConsumer<T, U, V> extends Serializable, Parcelable {
    void accept(T t, U u, V v);

    @Override // android.os.Parcelable
    int describeContents();

    @Override // android.os.Parcelable
    void writeToParcel(Parcel parcel, int i);
}
