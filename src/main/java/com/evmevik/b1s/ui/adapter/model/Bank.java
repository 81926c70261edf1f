/*
 * Holds one entry of the bank list passed to BankSelectContract.BankSelectView.showBanks: a code
 * and name, a pair of drawables and a pair of text colors for the normal and selected looks, and a
 * selected flag. Only the selected flag can change after construction, so a view can toggle it in
 * place and pick the matching image and color.
 */
package com.evmevik.b1s.ui.adapter.model;

import android.graphics.drawable.Drawable;

public class Bank {
    private String code;
    private String name;
    private Drawable imageNor;
    private Drawable imageSel;
    private int textColorNor;
    private int textColorSel;
    private boolean isSelected = false;

    public Bank(String code, String name, Drawable imageNor, Drawable imageSel, int textColorNor, int textColorSel, boolean isSelected){
        this.code = code;
        this.name = name;
        this.imageNor = imageNor;
        this.imageSel = imageSel;
        this.textColorNor = textColorNor;
        this.textColorSel = textColorSel;
        this.isSelected = isSelected;
    }

    public String getCode() {
        return code;
    }

    public Drawable getImageNor() {
        return imageNor;
    }

    public Drawable getImageSel() {
        return imageSel;
    }

    public int getTextColorNor() {
        return textColorNor;
    }

    public int getTextColorSel() {
        return textColorSel;
    }

    public String getName() {
        return name;
    }

    public boolean getIsSelected() { return isSelected; }

    public void setIsSelected(boolean isSelected) { this.isSelected = isSelected; }
}
