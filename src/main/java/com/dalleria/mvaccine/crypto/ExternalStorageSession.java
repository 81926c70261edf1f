/*
 * Runs a framed exchange over a ChannelIO so that key material from an external-storage slot can
 * be stored in local directories. Every frame has a 3-byte header: a type byte, then a big-endian
 * 16-bit payload length. requestToken opens the channel, sends a 0x65 request, reads a nonce and
 * sends a 0x67 handshake. executeHandshake reads a response, sends a 0x69 close, verifies the
 * reply, then calls finishSession, which writes both key arrays to files and zeroes them. The
 * fields channel, initialized, result and callbackEnabled are shared by these calls, and
 * initChannel must run first on each path.
 */
package com.dalleria.mvaccine.crypto;

import android.content.Context;
import android.os.Environment;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;

/**
 * Class the indicates process of protocol using external storage.<br>
 */
public final class ExternalStorageSession extends SecureSession {

    private static final String EMPTY = "";
    private Context context;
    private String path;
    private int slot;
    private String label;
    private int mode;
    private ChannelIO channel;
    /**
     * Once true, initChannel skips the status exchange on later calls.
     */
    private boolean initialized;
    /**
     * Holds the last status from requestStatus or verifyServer, or an error code set by
     * executeHandshake.
     */
    private int result;
    private boolean cancelled;
    /**
     * Set to true when initChannel creates the channel. The error paths close the channel only
     * while this flag is set.
     */
    private boolean callbackEnabled;

    /**
     * The type byte header[0] is read but not checked. The length is header[1] * 256 + header[2],
     * so bytes 0x01 and 0x00 give 256.
     */
    private byte[] readFrame() throws EOFException, IOException, Exception, AsnException {
        byte[] header = new byte[3];
        channel.readFully(header);
        int length = (int) ((header[1] & 0xFF) * 256 + (int) (header[2] & 0xFF));
        // Both header bytes are masked, so the length falls between 0 and 65535. The upper cap of
        // 8192 is the part of this check that can actually reject a frame.
        if (length < 0 || length > 8192) {
            throw new Exception(DerCodec.decodeString("") + length);
        }
        byte[] payload = new byte[length];
        channel.readFully(payload);
        return payload;
    }

    /**
     * Canonical paths resolve ".." and symbolic links first. The child must then lie strictly
     * below the base: with base /a, the path /a/b passes, while /a and /ab are rejected because
     * the prefix compared is "/a/".
     */
    private static void checkInside(String base, String path) throws IOException {
        String basePath = new File(base).getCanonicalPath();
        String childPath = new File(path).getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        if (!childPath.startsWith(prefix) || childPath.length() <= prefix.length()) {
            throw new IOException("Invalid path: " + path);
        }
    }

    /**
     * Mirrors readFrame's layout. Only the low 16 bits of the length are written, so the payload
     * must stay under 65536 bytes.
     */
    private void writeFrame(byte[] data, int type) throws IOException, AsnException, Exception {
        byte[] frame = new byte[data.length + 3];
        frame[0] = (byte) type;
        frame[1] = (byte) ((data.length >>> 8) & 0xFF);
        frame[2] = (byte) (data.length & 0xFF);
        System.arraycopy(data, 0, frame, 3, data.length);
        channel.writeFully(frame);
    }

    /**
     * Reads certificate info from sessionKey and picks the storage directory from dataBlockB. Six
     * names map to fixed directories, and any other name gets a directory built from that name,
     * which is created after its path is checked. A subfolder named from the certificate text is
     * added, and both key arrays are written there. Any exception prints a stack trace and returns
     * false.
     */
    private boolean finishSession() throws IOException {
        try {
            CertificateInfo certInfo = new CertificateInfo(sessionKey);
            Log.debug(DerCodec.decodeString(""));
            String bankName = new String(certInfo.dataBlockB.getEncoded());
            Log.debug(DerCodec.decodeString(""));
            String directory;

            if (bankName.equals("")) {
                directory = "";
            } else if (bankName.equals("")) {
                directory = "";
            } else if (bankName.equals("")) {
                directory = "";
            } else if (bankName.equals("")) {
                directory = "";
            } else if (bankName.equals("")) {
                directory = "";
            } else if (bankName.equals("")) {
                directory = "";
            } else {
                directory = new StringBuilder().insert(0, DerCodec.decodeString("")).append(bankName).append("").append("").toString();
                String certRootPath = new StringBuilder().insert(0, DerCodec.decodeString("")).append(bankName).toString();
                checkInside(DerCodec.decodeString(""), certRootPath);
                // File.mkdir creates only one level, so the root directory is created before the
                // directory beneath it.
                File certRootDir = new File(certRootPath);
                if (!certRootDir.exists()) {
                    certRootDir.mkdir();
                }
                File file = new File(directory);
                if (!file.exists()) {
                    file.mkdir();
                }
            }

            Log.debug(DerCodec.decodeString(""));
            CertFileScanner.listCertFiles();
            Log.debug(DerCodec.decodeString(""));

            // Create storage folder named after the certificate
            String certDirectory = new StringBuilder().insert(0, directory).append("").append(certInfo.readFullText()).toString();
            // The certificate text becomes part of the path, so it is checked to stay inside
            // directory before the folder is created.
            checkInside(directory, certDirectory);
            directory = certDirectory;
            new File(directory).mkdir();
            Log.debug(new StringBuilder().insert(0, DerCodec.decodeString("")).append(directory).append(DerCodec.decodeString("")).toString());

            Log.dump(DerCodec.decodeString(""), sessionKey);
            // Write key files
            CertUtil.writeFile(new StringBuilder().insert(0, directory).append(DerCodec.decodeString("")).toString(), sessionKey, false);
            CertUtil.writeFile(new StringBuilder().insert(0, directory).append(DerCodec.decodeString("")).toString(), encKey, false);

            // The bytes are overwritten before the reference is dropped, so the key does not stay
            // in the array until it is collected.
            for (int i = 0, n = sessionKey.length; i < n; i++) {
                sessionKey[i] = 0;
            }
            Log.debug(DerCodec.decodeString(""));
            Log.dump(DerCodec.decodeString(""), sessionKey);
            sessionKey = null;
            for (int i = 0, n = encKey.length; i < n; i++) {
                encKey[i] = 0;
            }
            Log.debug(DerCodec.decodeString(""));
            Log.dump(DerCodec.decodeString(""), encKey);
            encKey = null;
            Log.debug(DerCodec.decodeString(""));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public boolean getCancelled() {
        return cancelled;
    }

    public void closeChannel() {
        try {
            channel.close();
        } catch (CryptoException e) {
            e.printStackTrace();
        }
    }

    public void setCallbackEnabled(boolean enabled) {
        this.callbackEnabled = enabled;
    }

    /**
     * Throws if the external storage state is not the expected value. Otherwise it runs
     * initChannel, sends the request, reads the nonce and sends the handshake. Any failure returns
     * null, and the channel is closed only if this object opened it.
     */
    public String requestToken() throws AsnException {
        Log.debug(EMPTY, DerCodec.decodeString(""));
        String state = Environment.getExternalStorageState();
        if (!state.equals(DerCodec.decodeString(""))) {
            throw new AsnException(DerCodec.decodeString(""));
        }
        Log.debug(EMPTY, DerCodec.decodeString(""));

        String nonce = "";
        try {
            Log.debug(DerCodec.decodeString(""));
            initChannel();

            Log.debug(DerCodec.decodeString(""));
            byte[] request = createRequest();
            writeFrame(request, 0x65);

            Log.debug(DerCodec.decodeString(""));
            byte[] rawData = readFrame();
            nonce = new String(extractData(rawData));
            Log.debug(new StringBuilder().insert(0, DerCodec.decodeString("")).append(nonce).toString());

            // Marked initialized before the handshake is sent, so a failure in the handshake still
            // leaves the status exchange skipped on later calls.
            this.initialized = true;
            Log.debug(DerCodec.decodeString(""));
            writeFrame(createHandshake(), 0x67);
            Log.debug(DerCodec.decodeString(""));
        } catch (IOException e) {
            if (this.callbackEnabled) {
                this.callbackEnabled = false;
                closeChannel();
            }
            return null;
        } catch (AsnException e2) {
            if (this.callbackEnabled) {
                this.callbackEnabled = false;
                closeChannel();
            }
            return null;
        } catch (Exception e3) {
            if (this.callbackEnabled) {
                this.callbackEnabled = false;
                closeChannel();
            }
            return null;
        }
        return nonce;
    }

    /**
     * Sends the output of finish() as a type 0x01 frame, reads exactly one reply and returns what
     * writeData makes of it.
     */
    public int requestStatus() throws IOException, Exception, AsnException {
        byte[] finishFrame = finish();
        writeFrame(finishFrame, 0x01);
        byte[] response = readFrame();
        return writeData(response);
    }

    /**
     * Return codes: -207 if initChannel fails; -208 if finishSession fails, or on an IOException
     * while the channel is open; -209 on an IOException otherwise; -210 on any other exception;
     * otherwise the result of verifyServer.
     */
    public int executeHandshake() {
        try {
            initChannel();
        } catch (Exception e) {
            return -207;
        }
        try {
            setCancelled(true);

            byte[] frame = readFrame();
            parseResponse(frame);

            byte[] closeFrame = createClose();
            writeFrame(closeFrame, 0x69);
            frame = readFrame();
            result = verifyServer(frame);
            if (!finishSession()) {
                return -208;
            }
        } catch (IOException e) {
            if (this.callbackEnabled) {
                result = -208;
            } else {
                result = -209;
            }
        } catch (Exception e) {
            result = -210;
        } finally {
            // Runs on every exit, including the early -208 return. It closes the channel but does
            // not clear callbackEnabled.
            if (callbackEnabled) {
                closeChannel();
            }
        }
        return result;
    }

    /**
     * Creates the channel only once. If not yet initialized, it runs requestStatus and retries it
     * once when the result is -100. Whatever the status, the object is then marked initialized,
     * unless requestStatus throws first.
     */
    public void initChannel() throws IOException, Exception, AsnException {
        if (channel == null) {
            channel = new ChannelIO(path, slot, label, mode);
            setCallbackEnabled(true);
        }
        if (!initialized) {
            result = requestStatus();
            if (result == -100) {
                result = requestStatus();
            } else if (result > 0) {
                initialized = true;
            }
        }
        this.initialized = true;
    }

    /**
     * The two constructors differ only in whether a name is passed to the superclass.
     */
    public ExternalStorageSession(String name, String slotname, int slot, String label, int mode, Context context) {
        super(name, context);
        this.context = context;
        this.path = slotname;
        this.slot = slot;
        this.label = label;
        this.mode = mode;
    }

    public ExternalStorageSession(String slotname, int slot, String label, int mode, Context context) {
        super(context);
        this.context = context;
        this.path = slotname;
        this.slot = slot;
        this.label = label;
        this.mode = mode;
    }

}
