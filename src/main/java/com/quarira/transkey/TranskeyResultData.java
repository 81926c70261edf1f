/*
 * Holds the keypad's results, namely the cipher strings, the key, the lengths and the error codes,
 * and writes them to a Parcel in field order.
 */
package com.quarira.transkey;

import android.os.Parcel;
import android.os.Parcelable;

public class TranskeyResultData implements Parcelable {
	public String cipherData;
	public String cipherDataEx;
	public String cipherDataExWithPadding;
	public String cipherDataPBKDF;
	public String dummyData;
	public byte[] secureKey;
	public int dataLength;
	
	public String secureData;
	public String secureDataEx;
	public String errorMessage;
	public int error;
	public int resultCode;
	
	public static final Parcelable.Creator<TranskeyResultData> CREATOR = new TranskeyResultDataCreator();
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(cipherData);
		dest.writeString(cipherDataEx);
		dest.writeString(cipherDataExWithPadding);
		dest.writeString(cipherDataPBKDF);
		dest.writeString(dummyData);
		// The secure key goes out as a byte array between the strings and the ints, so the reader
		// must take it at this position.
		dest.writeByteArray(secureKey);
		dest.writeInt(dataLength);
		dest.writeString(secureData);
		dest.writeString(secureDataEx);
		dest.writeString(errorMessage);
		dest.writeInt(error);
		dest.writeInt(resultCode);
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
}
