/*
 * Holds one module code from a server code entry: its four parts, their concatenation, and a
 * position and error code that callers set later.
 */
package com.evmevik.healthnotifier.scrapping.data;

import com.evmevik.healthnotifier.network.model.response.ScrappingInfoResponse;

public class ScrappingModuleCode {

    private String country;
    private String organization;
    private String suborganization;
    private String code;
    private String fullCode;
    private int index;
    private int errorCode;

    public ScrappingModuleCode(ScrappingInfoResponse.CodeInfo ci) {
        country = ci.getCountry();
        organization = ci.getOrganization();
        suborganization = ci.getSuborganization();
        code = ci.getCode();
        // Computed once here, and the setters never change it. For parts "a", "b", "c", "d" it is
        // "abcd", and a null part is appended as the text "null".
        fullCode = country + organization + suborganization + code;
    }

    public String getCountry() {
        return country;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getOrganization() {
        return organization;
    }

    public String getSuborganization() {
        return suborganization;
    }

    public String getCode() {
        return code;
    }

    public String getFullCode() {
        return fullCode;
    }

    public int getIndex() {
        return index;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
