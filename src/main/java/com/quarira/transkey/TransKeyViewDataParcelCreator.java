package com.quarira.transkey;

import android.os.Parcel;
import android.os.Parcelable;

// reads the fields in the order TransKeyViewDataParcel.writeToParcel writes them
class TransKeyViewDataParcelCreator implements Parcelable.Creator<TransKeyViewDataParcel> {
	@Override
	public TransKeyViewDataParcel createFromParcel(Parcel in) {
		TransKeyViewDataParcel d = new TransKeyViewDataParcel();
		d.keypadType = in.readInt();
		d.inputType = in.readInt();
		d.inputMaxLength = in.readInt();
		d.inputMinLength = in.readInt();
		d.hint = in.readString();
		d.dummyKeys = in.createStringArray();
		d.nameLabel = in.readString();
		d.secureKey = in.createByteArray();
		d.cancelBtnOption = in.readInt();
		d.completeBtnOption = in.readInt();
		d.dataLength = in.readInt();
		d.disableSymbol = in.createBooleanArray()[0];
		d.disableSpace = in.createBooleanArray()[0];
		d.useSecureKeypad = in.createBooleanArray()[0];
		d.popupTitle = in.readString();
		d.disableSymbolMessage = in.readString();
		d.maxLengthMessage = in.readString();
		d.resultCode = in.readInt();
		d.error = in.readInt();
		d.keypadLayout = in.readInt();
		d.rowCount = in.readInt();
		d.colCount = in.readInt();
		d.shuffleKeys = in.createBooleanArray()[0];
		d.showPreview = in.createBooleanArray()[0];
		d.minLengthText = in.readString();
		d.completeAction = in.readInt();
		d.vibrateOnTouch = in.createBooleanArray()[0];
		d.hintColor = in.readInt();
		d.maxWidth = in.readInt();
		d.bindingActive = in.createBooleanArray()[0];
		d.fullscreen = in.createBooleanArray()[0];
		d.landscapeMode = in.createBooleanArray()[0];
		d.timeoutSeconds = in.readInt();
		d.ignoreSpace = in.createBooleanArray()[0];
		d.dummyData = in.readString();
		return d;
	}

	@Override
	public TransKeyViewDataParcel[] newArray(int size) {
		return new TransKeyViewDataParcel[size];
	}
}
