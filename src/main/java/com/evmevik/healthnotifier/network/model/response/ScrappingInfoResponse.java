package com.evmevik.healthnotifier.network.model.response;

import com.evmevik.healthnotifier.network.model.BaseResponse;

import java.util.ArrayList;

/**
 * The terms to agree to before a scrapping, and the module codes that the scrapping runs.
 */
public class ScrappingInfoResponse extends BaseResponse {
    private ArrayList<TermInfo> agreeList;
    private ArrayList<CodeInfo> insuranceCodeList;

    public int getAgreeListsSize() {
        return agreeList == null ? 0 : agreeList.size();
    }

    public ArrayList<TermInfo> getAgreeList() {
        return agreeList;
    }

    public ArrayList<CodeInfo> getInsuranceCodeList() {
        return insuranceCodeList;
    }

    public static class TermInfo {
        private String item;
        private String url;
        private boolean required;
        private transient boolean checked;

        public String getItem() {
            return item;
        }

        public String getUrl() {
            return url;
        }

        public boolean isRequired() {
            return required;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    public static class CodeInfo {
        private String country;
        private String organization;
        private String suborganization;
        private String code;

        public String getCountry() {
            return country;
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
    }
}
