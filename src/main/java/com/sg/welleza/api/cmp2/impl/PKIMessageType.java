package com.sg.welleza.api.cmp2.impl;

/**
 * The PKIBody choice tags of RFC 4210.
 */
public interface PKIMessageType {
    int IR = 0;
    int IP = 1;
    int CR = 2;
    int CP = 3;
    int KUR = 7;
    int KUP = 8;
    int KRR = 9;
    int KRP = 10;
    int RR = 11;
    int RP = 12;
    int PKICONF = 19;
    int GENM = 21;
    int GENP = 22;
    int ERROR = 23;
    int CERTCONF = 24;
}
