/*
 * Result holder listing accounts under a top-level error pair for the whole result. Each account
 * has bank and owner fields, its own error pair and a list of detail items. The account list and
 * each account's item list are created lazily on first read, so callers can add to them directly.
 * The setters replace those lists outright.
 */
package com.evmevik.b1s.network.model;

import com.evmevik.b1s.infotech.model.BankDetailAccountResponse.BankDetailAccountItem.BankDetailAccountListItem;

import java.util.ArrayList;

public class ATranBankAcntData {

	private ArrayList<Acnt>	accounts;
	private String			errMsg;
	private String			errYn;

	/**
	 * Never returns null: a missing list is replaced with an empty one that is kept, so items
	 * added to the returned list stay in this object.
	 */
	public ArrayList<Acnt> getAccounts() {
		if (accounts == null) {
			accounts = new ArrayList<Acnt>();
		}
		return (accounts);
	}

	public String getErrMsg() {
		return (errMsg);
	}

	public String getErrYn() {
		return (errYn);
	}

	/**
	 * Accepts null; the next getAccounts call then makes a fresh empty list.
	 */
	public void setAccounts(ArrayList<Acnt> accounts) {
		this.accounts = accounts;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public void setErrYn(String errYn) {
		this.errYn = errYn;
	}

	public static class Acnt {

		/**
		 * Per-account error fields, separate from the top-level errMsg and errYn, so each account
		 * can carry its own error state independent of the whole result.
		 */
		private String						acctErrMsg;
		private String						acctErrYn;
		private String						acctNm;
		private String						acctNo;
		private String						bankCd;
		private String						bankNm;
		private ArrayList<BankDetailAccountListItem>	list;
		private String						orgName;

		public String getAcctErrMsg() {
			return (acctErrMsg);
		}

		public String getAcctErrYn() {
			return (acctErrYn);
		}

		public String getAcctNm() {
			return (acctNm);
		}

		public String getAcctNo() {
			return (acctNo);
		}

		public String getBankCd() {
			return (bankCd);
		}

		public String getBankNm() {
			return (bankNm);
		}

		public ArrayList<BankDetailAccountListItem> getList() {
			if (list == null) {
				list = new ArrayList<BankDetailAccountListItem>();
			}
			return (list);
		}

		public String getOrgName() {
			return (orgName);
		}

		public void setAcctErrMsg(String acctErrMsg) {
			this.acctErrMsg = acctErrMsg;
		}

		public void setAcctErrYn(String acctErrYn) {
			this.acctErrYn = acctErrYn;
		}

		public void setAcctNm(String acctNm) {
			this.acctNm = acctNm;
		}

		public void setAcctNo(String acctNo) {
			this.acctNo = acctNo;
		}

		public void setBankCd(String bankCd) {
			this.bankCd = bankCd;
		}

		public void setBankNm(String bankNm) {
			this.bankNm = bankNm;
		}

		public void setList(ArrayList<BankDetailAccountListItem> list) {
			this.list = list;
		}

		public void setOrgName(String orgName) {
			this.orgName = orgName;
		}
	}

}
