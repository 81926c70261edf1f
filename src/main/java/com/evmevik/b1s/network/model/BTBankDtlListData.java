/*
 * Result holder listing accounts, each with a number, a name and detail items, under a single
 * error pair for the whole result. The account list and each account's item list are created
 * lazily on read and kept, so callers may add to them without setting them first.
 */
package com.evmevik.b1s.network.model;

import com.evmevik.b1s.infotech.model.BankDetailAccountResponse.BankDetailAccountItem.BankDetailAccountListItem;

import java.util.ArrayList;

public class BTBankDtlListData {

	private ArrayList<Account>	accounts;
	private String				errMsg;
	private String				errYn;

	public ArrayList<Account> getAccounts() {
		if (accounts == null) {
			accounts = new ArrayList<Account>();
		}
		return (accounts);
	}

	public String getErrMsg() {
		return (errMsg);
	}

	public String getErrYn() {
		return (errYn);
	}

	public void setAccounts(ArrayList<Account> accounts) {
		this.accounts = accounts;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public void setErrYn(String errYn) {
		this.errYn = errYn;
	}

	public static class Account {
		private String								acctNm;
		private String								acctNo;
		/**
		 * Package-private, so same-package code reading it directly can see null where getList
		 * would create a list.
		 */
		ArrayList<BankDetailAccountListItem>	list;

		public String getAcctNm() {
			return (acctNm);
		}

		public String getAcctNo() {
			return (acctNo);
		}

		public ArrayList<BankDetailAccountListItem> getList() {
			if (list == null) {
				list = new ArrayList<BankDetailAccountListItem>();
			}
			return (list);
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
	}

}
