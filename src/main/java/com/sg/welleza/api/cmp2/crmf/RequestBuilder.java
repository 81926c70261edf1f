package com.sg.welleza.api.cmp2.crmf;

import org.bouncycastle.asn1.cmp.PKIMessage;
import com.sg.welleza.api.cmp2.impl.CMPException;
import com.sg.welleza.api.cmp2.impl.PKIMessageType;
import com.sg.welleza.api.cmp2.impl.UserInfo;

import java.security.SecureRandom;
import java.util.Map;

/**
 * Builds the request message of one CMP transaction type for a user.
 */
public abstract class RequestBuilder {
    protected UserInfo userInfo;

    protected RequestBuilder(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /** The builder of a PKIBody type (PKIMessageType): ir, kur, krr, rr, pkiconf or genm. */
    public static RequestBuilder getInstance(int type, UserInfo userInfo) {
        switch (type) {
            case PKIMessageType.IR:
                return new IR(userInfo);
            case PKIMessageType.KUR:
                return new KUR(userInfo);
            case PKIMessageType.KRR:
                return new KRR(userInfo);
            case PKIMessageType.RR:
                return new RR(userInfo);
            case PKIMessageType.PKICONF:
                return new PKICONF(userInfo);
            case PKIMessageType.GENM:
                return new GEMM(userInfo);
            default:
                throw new IllegalArgumentException("not supported request type: " + type);
        }
    }

    public abstract PKIMessage getRequest(Map parameters) throws CMPException;

    public PKIMessage getRequest() throws CMPException {
        return getRequest(null);
    }

    /** A fresh 16-byte sender nonce. */
    protected byte[] createNonce() {
        byte[] nonce = new byte[16];
        new SecureRandom().nextBytes(nonce);
        return nonce;
    }
}
