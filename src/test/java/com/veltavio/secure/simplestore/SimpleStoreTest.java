package com.veltavio.secure.simplestore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SimpleStoreTest {
    @Test
    public void storesReadsAndRemovesValues() {
        SimpleStore store = new SimpleStore(RuntimeEnvironment.getApplication());
        byte[] cert = new byte[3000];
        for (int i = 0; i < cert.length; i++) cert[i] = (byte) i;
        assertTrue(store.Set("signCert", cert));
        assertTrue(store.Set("signPri", new byte[] {1, 2, 3}));
        store.Close();

        SimpleStore reopened = new SimpleStore(RuntimeEnvironment.getApplication());
        assertArrayEquals(cert, reopened.Get("signCert"));
        assertArrayEquals(new byte[] {1, 2, 3}, reopened.Get("signPri"));
        assertTrue(reopened.Del("signPri"));
        assertEquals(0, reopened.Get("signPri").length);
        assertFalse(reopened.Del("signPri"));
    }

    @Test
    public void readsValueLongerThanFirstBuffer() {
        SimpleStore store = new SimpleStore(RuntimeEnvironment.getApplication());
        byte[] chain = new byte[5000];
        for (int i = 0; i < chain.length; i++) chain[i] = (byte) i;
        assertTrue(store.Set("signCert", chain));
        assertArrayEquals(chain, store.Get("signCert"));
    }
}
