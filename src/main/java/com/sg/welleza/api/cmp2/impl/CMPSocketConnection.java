package com.sg.welleza.api.cmp2.impl;

import com.sg.welleza.api.cmp2.CMPConnection;
import com.sg.welleza.api.util.SGSocketFactory;
import com.sg.welleza.common.util.ByteUtils;
import com.sg.welleza.common.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * 소켓 방식의 메시지 전송을 위해 사용된다.
 */
public class CMPSocketConnection extends CMPConnection.SPI {

    private String host;
    private int port = 80;

    private Socket socket;

    public CMPSocketConnection(CMPConnection.URL url) {
        this.host = url.getHost();
        this.port = url.getPort();
    }

    /**
     * 소켓 연결 여부를 체크한다.
     */
    void checkConnected() {
        // Rejects use before engineConnect and after engineClose.
        if (socket == null || socket.isClosed())
            throw new IllegalStateException("not connected!");
    }

    /**
     * 소켓 연결을 해제한다.
     */
    public void engineClose() {
        // Errors on close are swallowed. The socket field is kept, so checkConnected fails
        // afterwards through isClosed().
        try {
            if (socket != null)
                socket.close();
        }
        catch (IOException e) {}
    }

    /**
     * 지정된 소켓으로 연결을 한다.
     */
    public void engineConnect() throws IOException {
        this.socket = SGSocketFactory.getInstance().createSocket(this.host, this.port);
    }

    /**
     * 소켓을 통해 CMP 요청 메세지를 전송한다.
     * 
     * @param requestData 전송할 CMP 요청 메세지 데이터
     */
    public void engineSend(byte requestData[]) {
        checkConnected();

        // The header value is the payload length plus one, e.g. a 300-byte request carries 301.
        byte[] senderHeader = ByteUtils.intToBytes(requestData.length + 1);
        byte[] headerMessage = new byte[5];
        // The value is right-aligned in bytes 0 to 3, and byte 4 stays zero. A conversion longer
        // than 4 bytes makes the offset negative, and arraycopy then throws.
        System.arraycopy(senderHeader, 0, headerMessage, 4 - senderHeader.length, senderHeader.length);
        System.out.println("SenderHeader: " + StringUtils.bin2printstr(headerMessage));
        System.out.println("SenderData: " + StringUtils.bin2printstr(requestData));
        try {
            OutputStream os = socket.getOutputStream();
            os.write(headerMessage);
            os.write(requestData, 0, requestData.length);
            os.flush();
        }
        catch (IOException e) {
            // The IOException is rethrown unchanged even though none is declared, so callers can
            // still catch it at runtime.
            throw sneakyThrow(e);
        }
    }

    /**
     * 소켓을 통해 CMP 응답 메세지를 수신한다.
     * 
     * @return byte[] 수신한 CMP 응답 메세지 수신
     */
    public byte[] engineReceive() {
        checkConnected();

        byte[] headerReceived = new byte[5];

        try {
            InputStream is = socket.getInputStream();
            new DataInputStream(is).readFully(headerReceived);
            // Bytes 0 to 3 hold the length, written the same way as in engineSend. The fifth
            // header byte is read but not used.
            int datalen = com.sg.welleza.common.util.ByteUtils.bytesToInt(headerReceived, 0, 4);
            System.out.println("Readed Header Data Length: " + datalen);
            if (datalen < 0)
                throw new IOException("Invalid data length: " + datalen);
            byte buf[] = new byte[1024];
            // The initial capacity is capped at 1024 whatever the header claims.
            ByteArrayOutputStream bos = new ByteArrayOutputStream(Math.min(datalen, buf.length));
            // The payload is the header value minus one, matching the +1 in engineSend. If the
            // stream ends early, whatever arrived is returned.
            int reqlen = datalen - 1;
            while (bos.size() < reqlen) {
                int bytesr = is.read(buf);
                System.out.println("Readed Data Length: " + bytesr);
                if (bytesr < 0)
                    break;
                bos.write(buf, 0, bytesr);
            }
            byte ret[] = bos.toByteArray();
            System.out.println("receiveData Length: " + ret.length);
            return ret;
        }
        catch (IOException e) {
            throw sneakyThrow(e);
        }

    }

    /**
     * CMP 요청 메세지를 전송하고 CMP 응답 메세지를 수신한다.
     * 
     * @param requestData 전송할 CMP 요청 메세지 데이터
     * @return byte[] 수신한 CMP 응답 메세지 수신
     */
    public byte[] engineSendAndReceive(byte[] requestData) {
        // Does not connect on its own; engineConnect must already have been called.
        engineSend(requestData);
        return engineReceive();
    }

    /**
     * 검사 예외를 선언하지 않고 그대로 던진다.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets any throwable escape without wrapping. It never returns
        // normally; the return type only allows writing "throw sneakyThrow(e)".
        throw (T) thrown;
    }

}
