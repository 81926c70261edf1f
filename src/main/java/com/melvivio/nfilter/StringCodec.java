package com.melvivio.nfilter;

public class StringCodec extends StringDecoder {
}
