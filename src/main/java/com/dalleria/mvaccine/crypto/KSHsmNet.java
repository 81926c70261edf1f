package com.dalleria.mvaccine.crypto;

import android.os.Parcel;
import android.os.Parcelable;

// The certificate policy list a search accepts: each entry is "policy;subject".
public final class KSHsmNet implements Parcelable {
    public static final KSHsmNet INSTANCE = new KSHsmNet();
    public static final Parcelable.Creator<KSHsmNet> CREATOR = new HsmNetCreator();

    private byte[][] acceptableList = new byte[0][];

    public int getNumberOfPolicy() {
        return acceptableList.length;
    }

    public byte[][] getAcceptablelist() {
        return acceptableList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
