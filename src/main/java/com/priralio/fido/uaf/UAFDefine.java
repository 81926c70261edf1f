/*
 * String constants shared across the UAF package: field names for the intent type, message,
 * operation and channel bindings, plus the DISCOVER value.
 */
package com.priralio.fido.uaf;

public final class UAFDefine {
    public static final String UAFIntentType = "UAFIntentType";
    public static final String UAFMessage = "message";
    public static final String UAFOperation = "UAF_OPERATION";
    public static final String UAFChannelBindings = "channelBindings";

    public static final String UAFDiscover = "DISCOVER";
}
