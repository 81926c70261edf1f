/*
 * Carries keypad settings, the secure key and result fields across a Parcel. writeToParcel writes
 * the fields in one fixed order, and the CREATOR's reading side has to consume them in exactly
 * that order. Each boolean is written as a one-element boolean array.
 */
package com.quarira.transkey;

import android.os.Parcel;
import android.os.Parcelable;

public class TransKeyViewDataParcel implements Parcelable {

	int keypadType;
	int inputType;
	int inputMaxLength;
	int inputMinLength;
	String hint;
	/**
	 * Starts as a two-element array of nulls.
	 */
	String[] dummyKeys = new String[2];
	String nameLabel = "";
	byte[] secureKey;
	int cancelBtnOption;
	int completeBtnOption;
	int dataLength;
	boolean disableSymbol;
	boolean disableSpace;
	boolean useSecureKeypad;
	String popupTitle;
	String disableSymbolMessage = "";
	String maxLengthMessage = "";
	int resultCode;
	String dummyData;
	int error = 0;
	int keypadLayout = 0;
	int rowCount = 0;
	int colCount = 0;
	boolean shuffleKeys = false;
	boolean showPreview = false;
	String minLengthText = "";
	int completeAction = 0;
	boolean vibrateOnTouch = false;
	int hintColor = 0;
	int maxWidth = 0;
	boolean bindingActive = false;
	boolean fullscreen = false;
	boolean landscapeMode = false;
	boolean ignoreSpace = false;
	int timeoutSeconds = 0;

	public static final Parcelable.Creator<TransKeyViewDataParcel> CREATOR = new TransKeyViewDataParcelCreator();

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(keypadType);
		dest.writeInt(inputType);
		dest.writeInt(inputMaxLength);
		dest.writeInt(inputMinLength);
		dest.writeString(hint);
		dest.writeStringArray(dummyKeys);
		dest.writeString(nameLabel);
		dest.writeByteArray(secureKey);
		dest.writeInt(cancelBtnOption);
		dest.writeInt(completeBtnOption);
		dest.writeInt(dataLength);
		// Each flag goes out as a one-element array, so the reader must read an array of length 1
		// for each one.
		dest.writeBooleanArray(new boolean[]{disableSymbol});
		dest.writeBooleanArray(new boolean[] {disableSpace});
		dest.writeBooleanArray(new boolean[] {useSecureKeypad});
		dest.writeString(popupTitle);
		dest.writeString(disableSymbolMessage);
		dest.writeString(maxLengthMessage);
		dest.writeInt(resultCode);
		dest.writeInt(error);
		dest.writeInt(keypadLayout);
		dest.writeInt(rowCount);
		dest.writeInt(colCount);
		dest.writeBooleanArray(new boolean[] {shuffleKeys});
		dest.writeBooleanArray(new boolean[] {showPreview});
		dest.writeString(minLengthText);
		dest.writeInt(completeAction);
		dest.writeBooleanArray(new boolean[] {vibrateOnTouch});
		dest.writeInt(hintColor);
		dest.writeInt(maxWidth);
		dest.writeBooleanArray(new boolean[] {bindingActive});
		dest.writeBooleanArray(new boolean[] {fullscreen});
		dest.writeBooleanArray(new boolean[] {landscapeMode});
		// timeoutSeconds is written before ignoreSpace, which differs from the field order.
		dest.writeInt(timeoutSeconds);
		dest.writeBooleanArray(new boolean[] {ignoreSpace});
		// dummyData comes last in the stream even though it is declared earlier.
		dest.writeString(dummyData);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
