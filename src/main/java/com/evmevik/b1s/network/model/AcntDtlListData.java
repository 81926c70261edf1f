/*
 * Result holder for one detail query: balances, error fields, request count, response time and a
 * list of detail items, all kept as strings except the list.
 */
package com.evmevik.b1s.network.model;

import com.evmevik.b1s.infotech.model.BankDetailAccountResponse.BankDetailAccountItem.BankDetailAccountListItem;

import java.util.ArrayList;

public class AcntDtlListData {
	private String ablBal;
	private String curBal;
	private String errMsg;
	private String errYn;
	/**
	 * Package-private unlike the other fields, so classes in this package can read it directly and
	 * see null, bypassing getList's lazy creation.
	 */
	ArrayList<BankDetailAccountListItem> list;
	private String reqCount;
	private String res_time;
	
	
	public String getAblBal() {
		return ablBal;
	}
	public void setAblBal(String ablBal) {
		this.ablBal = ablBal;
	}
	public String getCurBal() {
		return curBal;
	}
	public void setCurBal(String curBal) {
		this.curBal = curBal;
	}
	public String getErrMsg() {
		return errMsg;
	}
	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
	public String getErrYn() {
		return errYn;
	}
	public void setErrYn(String errYn) {
		this.errYn = errYn;
	}
	/**
	 * Substitutes and stores an empty list when none is set, so this getter never returns null.
	 */
	public ArrayList<BankDetailAccountListItem> getList() {
		if(list==null) list = new ArrayList<>();
		return list;
	}
	public void setList(ArrayList<BankDetailAccountListItem> list) {
		this.list = list;
	}
	public String getReqCount() {
		return reqCount;
	}
	public void setReqCount(String reqCount) {
		this.reqCount = reqCount;
	}
	public String getRes_time() {
		return res_time;
	}
	public void setRes_time(String res_time) {
		this.res_time = res_time;
	}
	
	

}
