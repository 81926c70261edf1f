/*
 * Pairs a menuid string with a Param holding one state string. getParam returns null until
 * setParam is called.
 */
package com.evmevik.b1s.network.model;

public class SelectMenuItemRequest {
    private String menuid;
    private Param param;

    public String getMenuid() {
        return menuid;
    }

    public Param getParam() {
        return param;
    }

    public void setMenuid(String menuid) {
        this.menuid = menuid;
    }

    public void setParam(Param param) {
        this.param = param;
    }

    /**
     * Param is an inner, non-static class, so creating one in code needs an enclosing
     * SelectMenuItemRequest instance.
     */
    public class Param{
        private String state;

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }
    }
}
