/*
 * Holds one bank row for SettingContract.SettingView.showSettingBanks. The code and name are fixed
 * at construction, while the two flags isReg and isSet can be flipped in place through their
 * setters.
 */
package com.evmevik.b1s.ui.adapter.model;

public class SettingBank {
    private String code;
    private String name;
    private boolean isSet;
    private boolean isReg;

    public SettingBank(String code, String name, boolean isReg, boolean isSet){
        this.code = code;
        this.name = name;
        this.isReg = isReg;
        this.isSet = isSet;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public boolean getIsSet() { return isSet; }

    public void setIsSet(boolean isSet) { this.isSet = isSet; }

    public boolean getIsReg() { return isReg; }

    public void setIsReg(boolean isReg) { this.isReg = isReg; }
}
