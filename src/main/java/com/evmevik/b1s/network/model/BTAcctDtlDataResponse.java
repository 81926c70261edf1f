/*
 * Holds one account's number and name with two separate lists of detail items, list and reqList.
 */
package com.evmevik.b1s.network.model;

import com.evmevik.b1s.infotech.model.BankDetailAccountResponse.BankDetailAccountItem.BankDetailAccountListItem;

import java.util.ArrayList;

public class BTAcctDtlDataResponse {

	private String								acctNm;
	private String								acctNo;
	private ArrayList<BankDetailAccountListItem>	list;
	private ArrayList<BankDetailAccountListItem>	reqList;

	public String getAcctNm() {
		return (acctNm);
	}

	public String getAcctNo() {
		return (acctNo);
	}

	/**
	 * Unlike most list getters in this package, these two return null until a setter supplies a
	 * list, so callers must check before iterating.
	 */
	public ArrayList<BankDetailAccountListItem> getList() {
		return (list);
	}

	public ArrayList<BankDetailAccountListItem> getReqList() {
		return (reqList);
	}

	public void setAcctNm(String acctNm) {
		this.acctNm = acctNm;
	}

	public void setAcctNo(String acctNo) {
		this.acctNo = acctNo;
	}

	public void setList(ArrayList<BankDetailAccountListItem> list) {
		this.list = list;
	}

	public void setReqList(ArrayList<BankDetailAccountListItem> reqList) {
		this.reqList = reqList;
	}

}
