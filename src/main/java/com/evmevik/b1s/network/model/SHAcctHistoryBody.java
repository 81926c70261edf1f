/*
 * Holds the four string fields of a request body, which the constructor sets together and plain
 * getters and setters expose one by one.
 */
package com.evmevik.b1s.network.model;

/**
 * There is no no-argument constructor, so every instance starts with all four values given by the
 * caller, and any of them may be null. Nothing here checks the format of strt_ymd or end_ymd.
 */
public class SHAcctHistoryBody {

    private String acct_no;
    private String strt_ymd;
    private String end_ymd;
    private String repeat_key;

    public SHAcctHistoryBody(String acct_no, String strt_ymd, String end_ymd, String repeat_key) {
        this.acct_no = acct_no;
        this.strt_ymd = strt_ymd;
        this.end_ymd = end_ymd;
        this.repeat_key = repeat_key;
    }

    public String getAcct_no() {
        return acct_no;
    }

    public String getEnd_ymd() {
        return end_ymd;
    }

    public String getRepeat_key() {
        return repeat_key;
    }

    public String getStrt_ymd() {
        return strt_ymd;
    }

    public void setAcct_no(String acct_no) {
        this.acct_no = acct_no;
    }

    public void setEnd_ymd(String end_ymd) {
        this.end_ymd = end_ymd;
    }

    public void setRepeat_key(String repeat_key) {
        this.repeat_key = repeat_key;
    }

    public void setStrt_ymd(String strt_ymd) {
        this.strt_ymd = strt_ymd;
    }
}
