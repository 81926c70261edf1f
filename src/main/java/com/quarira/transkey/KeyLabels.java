package com.quarira.transkey;

public class KeyLabels extends StringDecoder {
}
