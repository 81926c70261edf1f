/*
 * Holds a list of bank account responses whose getter never returns null.
 */
package com.evmevik.bank1s.data;

import com.evmevik.b1s.infotech.model.BankAccountResponse;

import java.util.ArrayList;

public class BankAccountHolder {

    private ArrayList<BankAccountResponse> bankAccounts;

    public void setBankAccounts(ArrayList<BankAccountResponse> bankAccounts) {
        this.bankAccounts = bankAccounts;
    }

    /**
     * A null field, whether never set or set to null, becomes a stored empty list that later
     * callers share.
     */
    public ArrayList<BankAccountResponse> getBankAccounts() {
        if (this.bankAccounts == null)
            this.bankAccounts = new ArrayList<>();
        return this.bankAccounts;
    }
}
