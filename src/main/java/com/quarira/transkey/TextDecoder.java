package com.quarira.transkey;

public class TextDecoder extends StringDecoder {
}
