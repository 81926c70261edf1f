/*
 * Holds caller-set keypad options with defaults of keypad type 5 and a maximum length of 16, and
 * writes them to a Parcel for the CREATOR to read back.
 */
package com.quarira.transkey;

import android.os.Parcel;
import android.os.Parcelable;

public class TranskeyParams implements Parcelable {

	public int keypadType = 5;
	public int inputType = 0;
	public int inputMaxLength = 16;
	public int inputMinLength = 0;
	public String hint;
	public String nameLabel;
	public boolean disableSymbol = false;
	public boolean disableSpace = false;
	public String disableSymbolMessage;
	public String maxLengthMessage;
	public String minLengthMessage;
	public int cancelBtnOption = 0;
	public int completeBtnOption = 0;
	public String popupTitle;
	
	public static final Parcelable.Creator<TranskeyParams> CREATOR = new TranskeyParamsCreator();

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order differs from the field order: nameLabel follows inputType, and hint
		// follows disableSymbolMessage; the reader must use this same order.
		dest.writeInt(keypadType);
		dest.writeInt(inputType);
		dest.writeString(nameLabel);
		dest.writeInt(inputMaxLength);
		dest.writeInt(inputMinLength);
		// Each boolean is written as a one-element array.
		dest.writeBooleanArray(new boolean[] {disableSymbol});
		dest.writeBooleanArray(new boolean[] {disableSpace});
		dest.writeString(disableSymbolMessage);
		dest.writeString(hint);
		dest.writeString(maxLengthMessage);
		dest.writeString(minLengthMessage);
		dest.writeInt(cancelBtnOption);
		dest.writeInt(completeBtnOption);
		dest.writeString(popupTitle);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
