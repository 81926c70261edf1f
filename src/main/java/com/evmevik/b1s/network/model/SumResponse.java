package com.evmevik.b1s.network.model;

/**
 * Total balance of the registered accounts.
 */
public class SumResponse {
	private String balanceAmt;

	public void setBalanceAmt(String balanceAmt) {
		this.balanceAmt = balanceAmt;
	}
}
