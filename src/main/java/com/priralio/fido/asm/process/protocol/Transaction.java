/*
 * Describes one transaction for display by its content, content type and optional PNG display
 * characteristics.
 */
package com.priralio.fido.asm.process.protocol;

import com.google.gson.annotations.SerializedName;

public final class Transaction {

    @SerializedName("content")
    private String content;
    @SerializedName("contentType")
    private String contentType;
    private DisplayPNGCharacteristicsDescriptor tcDisplayPNGCharacteristics;

    public String getContent() {
        return content;
    }

    public String getContentType() {
        return contentType;
    }

    public DisplayPNGCharacteristicsDescriptor getTcDisplayPNGCharacteristics() {
        return tcDisplayPNGCharacteristics;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setTcDisplayPNGCharacteristics(DisplayPNGCharacteristicsDescriptor tcDisplayPNGCharacteristics) {
        this.tcDisplayPNGCharacteristics = tcDisplayPNGCharacteristics;
    }
}
