package com.priralio.usimlib;

/**
 * One applet request: its type ("issueApplet", "deleteApplet", "uiccId", "appletVersion",
 * "appletStatus") and the applet AID it is about.
 */
public class TsmRequest {
    private final String type;
    private final String aid;

    TsmRequest(String type, String aid) {
        this.type = type;
        this.aid = aid;
    }

    public String getType() {
        return type;
    }

    public String getAid() {
        return aid;
    }
}
