/*
 * Two strings are set once in the constructor with no accessors, so only same-package code can
 * read them.
 */
package com.evmevik.b1s.network.model;

public class SHBalanceBody {

    String acct_no;
    String telcoCode;

    public SHBalanceBody(String acct_no, String telcoCode) {
        this.acct_no = acct_no;
        this.telcoCode = telcoCode;
    }
}
