package com.priralio.fido.uaf;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.priralio.fido.api.ResultCode;

/**
 * UAF Operation Call Result and Response.
 */
public final class UAFResult {
    /**
     * UAF Operation result code.
     */
    private ResultCode resultCode;

    /**
     * UAF Operation result description.
     */
    private String description;

    /**
     * UAF response as a JSON string of a UAFMessage (uafProtocolMessage).
     */
    private String strUafResponse;

    /**
     * Shorter constructors default the description to "" and the response to "". Only the
     * three-argument constructor or the setter can make strUafResponse null.
     */
    UAFResult(@NonNull ResultCode resultCode) {
        this(resultCode, "");
    }

    UAFResult(@NonNull ResultCode resultCode, @Nullable String description) {
        this(resultCode, description, "");
    }

    /**
     * Returns UAF Operation result description.
     *
     * @return result description.
     */
    @Nullable
    public String getDescription() {
        return description;
    }

    /**
     * Constructor.
     *
     * @param resultCode     result code
     * @param description    result description
     * @param strUafResponse uaf response
     */
    UAFResult(@NonNull ResultCode resultCode, @Nullable String description, @Nullable String strUafResponse) {
        this.resultCode = resultCode;
        this.description = description;
        this.strUafResponse = strUafResponse;
    }

    /**
     * Returns UAF Operation result code.
     *
     * @return result code as ResultCode enum constant.
     */
    @NonNull
    public ResultCode getResultCode() {
        return resultCode;
    }

    /**
     * Get uaf response
     *
     * @return uaf response
     */
    @Nullable
    public String getStrUafResponse() {
        return strUafResponse;
    }

    /**
     * Set uaf response
     *
     * @param strUafResponse uaf response
     */
    public void setStrUafResponse(@Nullable String strUafResponse) {
        this.strUafResponse = strUafResponse;
    }
}
