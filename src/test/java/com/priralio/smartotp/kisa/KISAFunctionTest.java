package com.priralio.smartotp.kisa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KISAFunctionTest {
    private static final String SVC_ID = "svc-0123456789abcdef-xyz";
    private static final String UUID = "u0123456789abcdef0";

    @Test
    public void encryptedPayloadDecryptsOnlyWithTheSameIds() {
        String enc = KISAFunction.encryptByKisa("{\"licenseNo\":\"11-22\"}", SVC_ID, UUID);
        assertNotEquals("", enc);
        assertEquals("{\"licenseNo\":\"11-22\"}", KISAFunction.decryptByKisa(enc, SVC_ID, UUID));
        // another key gives bad padding or other text, never the payload
        assertNotEquals("{\"licenseNo\":\"11-22\"}", KISAFunction.decryptByKisa(enc, "svc-fedcba9876543210-xyz", UUID));
    }
}
