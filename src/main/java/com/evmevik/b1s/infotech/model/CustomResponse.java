package com.evmevik.b1s.infotech.model;

/**
 * Engine response carrying one plain result string.
 */
public class CustomResponse extends IFTBaseResponse {
    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
