/*
 * Groups account list items by bank code; the bank list is created lazily, but each bank's item
 * list is not.
 */
package com.evmevik.b1s.network.model;

import com.evmevik.b1s.infotech.model.BankAccountResponse.BankAccountItem.BankAccountListItem;

import java.util.ArrayList;

public class RegBankInfoData {

	private ArrayList<Bank> banks;

	public ArrayList<Bank> getBanks() {
		if (banks == null) {
			banks = new ArrayList<Bank>();
		}
		return banks;
	}

	public void setBanks(ArrayList<Bank> banks) {
		this.banks = banks;
	}

	public static class Bank {
		private String									bankCd;
		private ArrayList<BankAccountListItem>	list;

		public String getBankCd() {
			return bankCd;
		}

		/**
		 * Returns null until setList is called, so callers cannot add to it directly the way they
		 * can with getBanks.
		 */
		public ArrayList<BankAccountListItem> getList() {
			return list;
		}

		public void setBankCd(String bankCd) {
			this.bankCd = bankCd;
		}

		public void setList(ArrayList<BankAccountListItem> list) {
			this.list = list;
		}
	}
}
