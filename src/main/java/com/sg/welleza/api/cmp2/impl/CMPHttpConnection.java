/*
 * Sends a CMP request as an HTTP POST with content type application/pkixcmp and returns the
 * response body, carrying cookies from one exchange into the next. engineSendAndReceive connects
 * on demand through engineConnect, writes the request, requires status 200, stores any Set-Cookie
 * value and reads the body to end of stream. Its finally block always calls engineClose, so each
 * exchange uses a fresh HttpURLConnection. The cookie list lives on the instance, and
 * engineConnect sends it back as the Cookie header on the next connection.
 */
package com.sg.welleza.api.cmp2.impl;

import com.sg.welleza.api.cmp2.CMPConnection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.AccessController;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * HTTP 통신을 위한 클래스를 제공한다.
 * 
 * @see com.sg.welleza.api.cmp2.CMPConnection.SPI
 */
public class CMPHttpConnection extends CMPConnection.SPI {

    private HttpURLConnection connection;
    private int port = 80;

    private boolean connected = false;
    /**
     * Holds "name=value" strings, one per cookie name, and outlives each connection of this
     * instance.
     */
    private ArrayList cookies = new ArrayList();
    private CMPConnection.URL url;

    public CMPHttpConnection(CMPConnection.URL url) {
        this.url = url;
    }

    static {
        // Runs initPrivileged once, when the class is loaded, before any instance exists.
        initPrivileged();
    }

    static final void initPrivileged() {
        AccessController.doPrivileged(new PrivilegedInitAction());
    }

    /**
     * HTTP Header 의 Cookie 정보를 저장한다.
     */
    void storeCookies() {
        // For a repeated header, HttpURLConnection's getHeaderField returns only the last value,
        // so only one Set-Cookie per response is stored.
        String cookie = connection.getHeaderField("Set-Cookie");
        Map maps = connection.getHeaderFields();
        for (Iterator iter = maps.keySet().iterator(); iter.hasNext();) {
            String header = (String)iter.next();
            List values = (List)maps.get(header);
        }

        if (cookie != null) {
            // Only the first ';' token is kept and attributes are dropped; for example, "SID=abc;
            // Path=/" stores "SID=abc".
            StringTokenizer st = new StringTokenizer(cookie, ";");
            if (st.hasMoreElements()) {
                String pair = (String)st.nextElement();
                int eq = pair.indexOf('=');
                String name = eq >= 0 ? pair.substring(0, eq) : pair;
                // A cookie with the same name replaces the one stored before.
                for (Iterator it = cookies.iterator(); it.hasNext();) {
                    String old = (String)it.next();
                    if (old.equals(name) || old.startsWith(name + "="))
                        it.remove();
                }
                cookies.add(pair);
            }
        }

    }

    /**
     * HTTP Header Cookie 정보를 문자열로 반환<br>
     * 
     * @return 문자열로 변경된 Cookie 정보
     */
    String buildCookieHeader() {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < cookies.size(); i++) {
            // Each cookie gets a trailing ';'; for example, ["a=1","b=2"] gives "a=1;b=2;", and an
            // empty list gives "".
            buf.append(cookies.get(i) + ";");
        }
        return buf.toString();
    }

    public void doPrivilegedConnect() {
        final HttpURLConnection p = connection;
        AccessController.doPrivileged(new PrivilegedConnectAction(this, p));
    }

    /**
     * 접속을 해제한다.
     */
    public void engineClose() {
        // The flag is cleared first, so the next engineSendAndReceive reconnects even when there
        // is no connection to disconnect.
        connected = false;
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * HTTP URL Connection 객체를 이용하여 URL 로 접속한다.
     */
    public void engineConnect() throws IOException {
        // Each call builds a new HttpURLConnection from the CMP URL's string form.
        java.net.URL url_ = new java.net.URL(url.toString());
        connection = (HttpURLConnection)url_.openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/pkixcmp");
        // The Cookie header is built at connect time, so it carries the cookies stored from the
        // previous response.
        connection.setRequestProperty("Cookie", buildCookieHeader());
        connection.setAllowUserInteraction(true);
        connection.setDoInput(true);
        connection.setDoOutput(true);
        doPrivilegedConnect();
        // This is reached only if doPrivilegedConnect returned without throwing.
        connected = true;
    }

    /**
     * CMP 요청 메세지를 전송하고, CMP 응답 메세지를 수신한다.
     * 
     * @param data 전송할 CMP 요청 메세지
     * @return ResponseData 수신한 CMP 응답 메세지
     */
    public byte[] engineSendAndReceive(byte[] data) throws IOException {
        // This is a lazy connect; after any earlier call, engineClose has reset the flag, so this
        // branch runs every time.
        if (!connected)
            engineConnect();

        try {
            OutputStream os = connection.getOutputStream();
            os.write(data);

            int rspcode = connection.getResponseCode();
            // A non-200 status becomes an IOException carrying the server's reason phrase, and the
            // finally block still disconnects.
            if (rspcode != HttpURLConnection.HTTP_OK) {
                throw new IOException(connection.getResponseMessage());
            }

            InputStream inputStream = connection.getInputStream();

            int contentLength = connection.getContentLength();
            // Cookies are stored only once the status is 200.
            storeCookies();
            int bufsize = 1024;
            byte buf[] = new byte[bufsize];

            // Content-Length is only an initial capacity: when it is -1 (unknown) or 0, 1024 is
            // used, and the loop reads until the stream ends regardless.
            ByteArrayOutputStream bos = new ByteArrayOutputStream(contentLength <= 0 ? bufsize : contentLength);
            while (true) {
                int bytesr = inputStream.read(buf);
                if (bytesr < 0)
                    break;
                bos.write(buf, 0, bytesr);
            }

            return bos.toByteArray();
        }
        finally {
            // This runs on success and on every exception, so the connection is never reused.
            engineClose();
        }
    }

}
