/*
 * Request body with a callback id and an Option holding a bank code, start and end dates and a
 * flag, all as raw strings that this class neither checks nor formats.
 */
package com.evmevik.b1s.network.model;

public class AcntBankDtlListDataRequest {
    private String callbackId;
    private Option option;

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public Option getOption() {
        return option;
    }

    public void setOption(Option option) {
        this.option = option;
    }

    /**
     * Non-static inner class, so creating one outside needs an enclosing request: request.new
     * Option().
     */
    public class Option {
        private String bankCd;
        /**
         * Dates are plain strings; nothing here enforces that sdate comes before edate.
         */
        private String edate;
        private String flag;
        private String sdate;

        public String getBankCd() {
            return bankCd;
        }

        public String getEdate() {
            return edate;
        }

        public String getFlag() {
            return flag;
        }

        public String getSdate() {
            return sdate;
        }

        public void setBankCd(String bankCd) {
            this.bankCd = bankCd;
        }

        public void setEdate(String edate) {
            this.edate = edate;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public void setSdate(String sdate) {
            this.sdate = sdate;
        }
    }
}
