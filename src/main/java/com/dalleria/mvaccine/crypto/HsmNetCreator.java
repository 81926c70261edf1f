/*
 * A Parcel creator that ignores the parcel's contents and always returns the shared
 * KSHsmNet.INSTANCE.
 */
package com.dalleria.mvaccine.crypto;

import android.os.Parcel;
import android.os.Parcelable;

final class HsmNetCreator implements Parcelable.Creator<KSHsmNet> {
	@Override
	public KSHsmNet createFromParcel(Parcel in) {
		return KSHsmNet.INSTANCE;
	}

	@Override
	public KSHsmNet[] newArray(int size) {
		return new KSHsmNet[size];
	}
	
}
