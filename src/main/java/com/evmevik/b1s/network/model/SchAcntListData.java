/*
 * Holds one result with error fields, res_time, bank name and code, and a list of account items
 * reused from the BankAccountResponse model. All scalar fields are plain strings with getters and
 * setters, and none are validated.
 */
package com.evmevik.b1s.network.model;

import com.evmevik.b1s.infotech.model.BankAccountResponse;

import java.util.ArrayList;

public class SchAcntListData {

    /**
     * errYn : N
     * errMsg :
     * res_time :
     * bankName : 신한
     * list : [{"telcoCode":"D","fnclInco":"0001","sncrAcntCmdvInco":"신한","bnkRmitAcctNum":"","bnkAcctNm":"입출식","groupId":"1"}]
     * bankCd : 005
     */

    private String errYn;
    private String errMsg;
    private String res_time;
    private String bankName;
    private String bankCd;
    /**
     * The element type is the nested list item from BankAccountResponse, so this class shares that
     * model instead of defining its own.
     */
    private ArrayList<BankAccountResponse.BankAccountItem.BankAccountListItem> list;

    public String getBankCd() {
        return bankCd;
    }

    public String getBankName() {
        return bankName;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getErrYn() {
        return errYn;
    }

    /**
     * Creates and stores an empty list on first access when none was set. The result is never
     * null, and later additions through it are kept in this object.
     */
    public ArrayList<BankAccountResponse.BankAccountItem.BankAccountListItem> getList() {
        if(list == null) list = new ArrayList<>();
        return list;
    }

    public String getRes_time() {
        return res_time;
    }

    public void setBankCd(String bankCd) {
        this.bankCd = bankCd;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setErrYn(String errYn) {
        this.errYn = errYn;
    }

    public void setList(ArrayList<BankAccountResponse.BankAccountItem.BankAccountListItem> list) {
        this.list = list;
    }

    public void setRes_time(String res_time) {
        this.res_time = res_time;
    }
}
