/*
 * Holds one bank row for RegistContract.RegistView.showRegistBanks: a code, name and secondary
 * name, a checked flag and two integers named size and color. All of these are fixed at
 * construction with no setters, so a changed check state needs a new instance.
 */
package com.evmevik.b1s.ui.adapter.model;

public class RegistBank {
    private String code;
    private String name;
    private String subName;
    private int size;
    private int color;
    private boolean isChecked = false;

    public RegistBank(String code, String name, String subName, boolean isChecked, int size, int color){
        this.code = code;
        this.name = name;
        this.subName = subName;
        this.isChecked = isChecked;
        this.size = size;
        this.color = color;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getSubName() { return subName; }

    public int getColor() {
        return color;
    }

    public int getSize() {
        return size;
    }

    public boolean getIsChecked() { return isChecked; }

}
