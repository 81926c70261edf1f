/*
 * Holds a single list of detail items, created and stored on first read so getReqList never
 * returns null.
 */
package com.evmevik.b1s.network.model;

import com.evmevik.b1s.infotech.model.BankDetailAccountResponse.BankDetailAccountItem.BankDetailAccountListItem;

import java.util.ArrayList;

public class DirectDebitData {
	private ArrayList<BankDetailAccountListItem> reqList;

	public ArrayList<BankDetailAccountListItem> getReqList() {
		if(reqList==null){
			reqList=new ArrayList<>();
		}
		return reqList;
	}

	public void setReqList(ArrayList<BankDetailAccountListItem> reqList) {
		this.reqList = reqList;
	}
}
