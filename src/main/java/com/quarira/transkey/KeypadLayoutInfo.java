package com.quarira.transkey;

// the state of a TransKeyCtrl: its options and what was typed so far (cipherBytes: 16 bytes a key)
public class KeypadLayoutInfo extends StringDecoder {
	public int keypadType, currentKeypadType, returnKeypadType, mode;
	public int maxLength, minLength, dataLength, flag;
	public int hintTextSize, keypadMargin, keypadTopMargin, highestTopMargin, reduceRate, buttonEventType, leftRightMargin, languageId;
	public boolean disableSymbol, disableSpace, sequentialKey, showCursor, keyPreviewDisabled, playKeySound;
	public boolean useClearButton, useShiftOption, useTalkBack, supportSpeakPassword;
	public String label, hint, alertTitle, maxLengthMessage, minLengthMessage, disableSymbolMessage;
	public String dummyData = "";
	public byte[] cipherBytes;
	public StringBuffer[] keyArrangements = new StringBuffer[1];
}
