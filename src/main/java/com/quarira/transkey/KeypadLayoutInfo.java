package com.quarira.transkey;

public class KeypadLayoutInfo extends StringDecoder {
}
