package com.quarira.transkey;

// the state of a TransKeyDialog: its options and what was typed so far (cipherData: 16 bytes a key)
public class KeyLabels extends StringDecoder {
	public int currentKeypad, initialKeypadType, previousKeypadType = 5, inputType;
	public int maxLength, minLength, dataLength, flagValue;
	public int hintTextSize, keypadMargin, keypadTopMargin, highestTopMargin, charReducePercent, buttonListenerType, language;
	public boolean disableSymbol, disableSpace, sequentialKey, showCursor, keepKeypadVisible, playButtonSound;
	public boolean useClearButton, useShiftOption, talkBackEnabled, speakPasswordEnabled;
	public String label, hintText, maxLengthMessage, minLengthMessage, disableSymbolMessage;
	public String dummyData = "";
	public byte[] cipherData;
	public StringBuffer[] keypadLayouts = new StringBuffer[1];
}
