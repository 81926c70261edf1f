package com.elbezo.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AndroidKeyStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class WhiteBoxCryptographyTest {

    /** initialize, issue, sign and verify as ApiManagerMdls and ApiRegistMdls call them. */
    @Test
    public void issuedKeySignsWhatVerifies() {
        AndroidKeyStoreProvider.install();
        WhiteBoxCryptography wbc = WhiteBoxCryptography.getInstance(RuntimeEnvironment.getApplication());
        Bundle[] init = new Bundle[1];
        wbc.initialize("device-id", bundle -> init[0] = bundle);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(init[0].getBoolean("MDLS_WBC_INIT_STATE", false));

        String serial = "615user00000001";
        assertEquals("0000", wbc.issue(serial).getString("resultCode"));
        assertTrue(wbc.getSerialNumbers().contains(serial));
        assertEquals("E101", wbc.issue(serial).getString("resultCode"));

        Bundle signed = wbc.signature(serial, "hash,20240101,1,1,1");
        assertEquals("0000", signed.getString("resultCode"));
        assertTrue(wbc.verify(serial));
        assertEquals("E301", wbc.signature("615nobody000000", "x").getString("resultCode"));

        assertEquals("0000", wbc.dissue(serial).getString("resultCode"));
        assertFalse(wbc.verify(serial));
    }
}
