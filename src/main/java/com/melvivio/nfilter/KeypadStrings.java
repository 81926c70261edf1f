package com.melvivio.nfilter;

public class KeypadStrings extends StringDecoder {
}
