package com.dalleria.mvaccine.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class CryptoCodecTest {

    @Test
    public void stripPaddingRejectsBlockOfUnknownType() throws Exception {
        RsaPkcsCodec codec = new RsaPkcsCodec();
        byte[] good = {2, 1, 1, 1, 1, 1, 1, 1, 1, 0, 'a', 'b', 'c'};
        assertArrayEquals("abc".getBytes(), codec.stripPadding(good));
        byte[] bad = {5, 0, 1, 1, 1, 1, 1, 1, 1, 1, 0, 'a', 'b', 'c'};
        try {
            codec.stripPadding(bad);
            fail("block type 5 accepted");
        } catch (AsnException expected) {
        }
    }

    @Test
    public void stripPaddingRejectsBlockWithoutSeparator() {
        byte[] noSeparator = {2, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 'a', 'b', 'c'};
        try {
            new RsaPkcsCodec().stripPadding(noSeparator);
            fail("block without a zero separator accepted");
        } catch (AsnException expected) {
        }
    }

    @Test
    public void expiryDateFormats() {
        CertificateInfo info = new CertificateInfo();
        info.endDate = "240515100000".getBytes();
        assertEquals("2024515", info.getVariantText(1));
    }

    @Test
    public void expiryDateCarriesIntoNextMonthAndYear() {
        CertificateInfo info = new CertificateInfo();
        assertEquals("202321", info.formatExpiryDate("230131200000", ""));
        assertEquals("2024229", info.formatExpiryDate("240228200000", ""));
        assertEquals("202411", info.formatExpiryDate("231231200000", ""));
    }

    @Test
    public void base64EncodesSignatureBytes() {
        assertEquals("TWFu", new String(Base64Codec.encode("Man".getBytes())));
    }

    @Test
    public void blockTextHoldsItsContent() throws Exception {
        byte[] name = {0x30, 0x08, 0x31, 0x06, 0x30, 0x04, 0x13, 0x02, 'K', 'R'};
        TlvBlock block = new TlvBlock(name, 0);
        assertTrue(new String(block.getEncoded()).endsWith("KR"));
    }
}
