package com.quarira.transkey;

public class AlgorithmNames extends StringDecoder {
}
