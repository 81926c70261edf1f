package com.melvivio.nfilter;

public class TextDecoder extends StringDecoder {
}
