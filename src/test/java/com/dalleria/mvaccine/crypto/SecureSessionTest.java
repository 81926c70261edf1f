package com.dalleria.mvaccine.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;

public class SecureSessionTest {

    // A channel whose sending keys are its receiving keys, so what it seals it opens again.
    private static SecureChannel loopback() {
        SecureChannel channel = new SecureChannel();
        channel.peerId = "peer".getBytes();
        channel.macKey = channel.peerMacKey = new byte[20];
        channel.encKey = channel.decKey = new byte[16];
        channel.encIv = channel.decIv = new byte[16];
        return channel;
    }

    @Test
    public void extractDataReadsALengthByteOf128OrMore() throws Exception {
        byte[] data = new byte[200];
        Arrays.fill(data, (byte) 'n');
        byte[] message = new byte[1 + data.length];
        message[0] = (byte) data.length;
        System.arraycopy(data, 0, message, 1, data.length);
        SecureSession session = new SecureSession();
        session.transport = loopback();

        assertArrayEquals(data, session.extractData(session.transport.seal(message)));
    }

    @Test
    public void decryptToStringOpensAReceivedRecord() throws Exception {
        SecureChannel channel = loopback();
        byte[] record = channel.seal(Base64Codec.encode("record text".getBytes()));

        assertEquals("record text", channel.decryptToString(record));
    }

    @Test(expected = AsnException.class)
    public void aServerPayloadThatDoesNotDecryptFailsAsAnAsnException() throws Exception {
        SecureChannel transport = loopback();
        SecureChannel3 channel = new SecureChannel3();
        Field codec = SecureChannel3.class.getDeclaredField("codec");
        codec.setAccessible(true);
        codec.set(channel, transport);

        channel.handleResponse(transport.seal(new byte[] {3, 0, 0, 1, 2, 3, 4, 5}));
    }
}
