/*
 * Drives an authenticator on a USIM card through a USIMAgent, turning each IElement operation into
 * APDU exchanges: PIN verify and change, key generation, signing, and reads of app IDs, key IDs,
 * counters, register state and public keys. Most card operations run connectAndSelect, then send
 * their commands with status checks by USIMAgentErrorCase, then disconnect, including when a
 * command fails. PINs, key material, chunked sign data and the master key travel AES-encrypted
 * under a key derived from keyBuffer. setHandshake fills keyBuffer and sets handshakeDone, and
 * connectAndSelect clears that flag. algMode, read from the select response, chooses between
 * host-side RSA work and card-side operations.
 */
package com.priralio.fido.element;

import android.content.Context;
import android.util.Log;

import com.lg.fido.client.sdk.NativeKey;
import com.priralio.fido.api.ResultCode;
import com.priralio.fido.element.old.memory.MemorySharedPreferenceV2;
import com.priralio.fido.element.usim.USIMAgent;
import com.priralio.fido.element.usim.USIMAgentErrorCase;
import com.priralio.fido.element.usim.USIMAgentResultCode;
import com.priralio.fido.util.HexUtil;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Authenticator indices are valid from 1 to 5 in nearly every method that takes one. Most public
 * entry points reject other values before connecting. attesSign, authSign and getPublicKey instead
 * rely on the check inside signInternal or getPubKey, which runs after the connection is open.
 */
public final class USIMElementImpl implements IElement {

    private static final String TAG = USIMElementImpl.class.getSimpleName();

    // debug logging switch
    private static final boolean DEBUG = false;

    /**
     * Used only to build the agent in prepare and the prefs store in the constructor; clear sets
     * it to null.
     */
    private Context context;
    /**
     * Backs isUsableState and setUsableState. The constructor creates it, and clear empties and
     * drops it, so those two calls throw NullPointerException after clear.
     */
    private MemorySharedPreferenceV2 prefs;
    /**
     * Created lazily by prepare and reused afterwards. connectAndSelect dereferences it, so card
     * operations need prepare to have run first. The deleteAuthKey variants and deleteAuthKeyAll
     * return false instead when it is still null.
     */
    private USIMAgent agent;

    /**
     * Holds session key material in the form ElementManager's codec produced it: setHandshake
     * replaces it with codec output and deriveAesKey reads the AES key back out of it. Its length
     * also sizes the random buffer built in setHandshake.
     */
    private byte[] keyBuffer = new byte[64]; // temp keyBuffer
    /**
     * Cleared by connectAndSelect and set only at the end of setHandshake. Every method that calls
     * encryptAes checks it first, so each connection gets its own handshake before its first
     * encrypted APDU.
     */
    private boolean handshakeDone = false; // handshake

    /**
     * genAuthKeyPair, getPublicKey and signInternal branch on this value after connectAndSelect
     * has refreshed it; getAlgMode reads 2 as "not yet known".
     */
    private byte algMode = 2; // 2 until read from the card, then 0 for RSA / 1 for ECC

    /**
     * Serves as AES key length, IV length and the size of the random challenge slice sent in
     * setHandshake.
     */
    private final static int blockSize = 16; // block size of AES secerity alg

    /**
     * Sent as default-charset bytes, together with selectAid, to agent.selectDF each time a
     * connection selects the DF.
     */
    private final static String dfName = "KhAcD/HfGTqutcu/clnJ7vLRKmQvvQEsKlrE1LWfvjLMhmPElvR9CCxzh5Ih2gkp1fvXT5PfyVs77heF/q6Kcw"; // dfName
    /**
     * Application identifier passed to agent.selectDF together with dfName.
     */
    private final static byte[] selectAid = { (byte)0xD4, 0x10, 0x00, 0x00, 0x25, 0x00, 0x01, 0x00, 0x00, 0x03 }; // aid

    /**
     * Only the preferences store is created here; the USIM agent is not built until prepare.
     */
    USIMElementImpl(Context context) {
        this.context = context;
        this.prefs = new MemorySharedPreferenceV2(context);
    }

    /**********************************************
     * Function Name : prepare
     * Parameter : IElementCallback           - callback of IElement
     * Description : prepare usim module
     **********************************************/
    @Override
    public void prepare(final IElementCallback callback) {
        // An existing agent is reused, so repeated prepare calls share one agent object.
        if (agent == null) {
            agent = new USIMAgent(context.getApplicationContext());
        }
        // ready to use usim
        agent.prepare(new USIMAgent.USIMAgentCallback() {

            /**********************************************
             * Function Name : onProgressChanged
             * Parameter : message                    - message of result
             * Description : forward progress message to callback
             **********************************************/
            @Override
            public void onProgressChanged(String message) {
                if (DEBUG) {
                    Log.i(TAG, "USIMAgentCallback onProgressChanged : " + message);
                }

                // Progress text is forwarded unchanged; with a null callback it is dropped.
                if (callback != null) {
                    callback.onProgressChanged(message);
                }
            }

            /**********************************************
             * Function Name : onResult
             * Parameter : code                     - result of usim action
             *             message                  - message of result
             * Description : action with USIMAgentResultCode
             **********************************************/
            @Override
            public void onResult(USIMAgentResultCode code, String message) {
                if (DEBUG) {
                    Log.i(TAG, "USIMAgentCallback USIMAgentResultCode : " + code);
                    Log.i(TAG, "USIMAgentCallback msg : " + message);
                }

                ResultCode result;
                // Nothing is reported when either the callback or the agent's result code is null.
                if (callback != null && code != null) {
                    switch (code) {
                        case USIM_AGENT_UPDATE_REQUIRED:
                            result = ResultCode.USIM_AGENT_UPDATE_REQUIRED;
                            break;

                        case CANCEL:
                            result = ResultCode.USIM_AGENT_CANCEL;
                            break;

                        case SUCCESS:
                            // A successful agent setup is followed by a trial connect and select,
                            // which checks the 27-byte FCI and records algMode. Any exception from
                            // that step or from disconnect turns the result into USIM_AGENT_ERROR.
                            try {
                                connectAndSelect();
                                disconnect();
                                result = ResultCode.SUCCESS;

                            } catch (Exception e) {
                                if (DEBUG) {
                                    Log.getStackTraceString(e);
                                }
                                result = ResultCode.USIM_AGENT_ERROR;
                            }
                            break;

                        case ERROR:
                            result = ResultCode.USIM_AGENT_ERROR;
                            break;

                        // Any agent code not listed above is reported as an error.
                        default:
                            result = ResultCode.USIM_AGENT_ERROR;
                    }

                    callback.onResult(result);
                }
            }
        });
    }

    /**********************************************
     * Function Name : attesSign
     * Parameter : authIndex                   - authenticatorIndex
     *             pin                         - pin to verify
     *             signData                    - data to sign
     * Description : signature of pki authentication
     **********************************************/
    @Override
    public byte[] attesSign(int authIndex, byte[] pin, byte[] signData) throws Exception {
        if (DEBUG) {
            Log.i(TAG, "attesSign index : " + authIndex);
        }

        // connect and select usim
        try {
            // Connection failures propagate as they are, with no disconnect here. connectAndSelect
            // already disconnects itself when the FCI length is wrong.
            connectAndSelect();

        } catch (Exception e) {
            if (DEBUG) {
                Log.getStackTraceString(e);
            }
            throw e;
        }

        // try sign
        byte[] sig = null;

        try {
            // signType 1 selects the attestation path in signInternal. The value goes into P2 of
            // the card-side init command and into bit 6 of P1 in the RSA sign APDUs, and it picks
            // fixed KeyID values instead of reading the public key.
            sig = signInternal(authIndex, pin, signData, (byte) 1);

        } catch (Exception e) {
            if (DEBUG) {
                Log.getStackTraceString(e);
            }

            // disconnect and rethrow exception
            disconnect();
            // disconnect runs before the rethrow so the channel is released. If disconnect itself
            // throws, that exception replaces the signing one.
            throw e;
        }

        disconnect();

        return sig;
    }

    /**********************************************
     * Function Name : authSign
     * Parameter : authIndex                  - authenticatorIndex
     *             pin                        - pin to verify
     *             signData                   - data to sign
     * Description : signature of pki authentication
     **********************************************/
    @Override
    public byte[] authSign(int authIndex, byte[] pin, byte[] signData) throws Exception {
        if (DEBUG) {
            Log.i(TAG, "authSign index : " + authIndex);
        }

        // connect and select usim
        try {
            connectAndSelect();

        } catch (Exception e) {
            if (DEBUG) {
                Log.getStackTraceString(e);
            }
            throw e;
        }

        // try sign
        byte[] sig;

        try {
            // signType 0 is the authentication path, for which signInternal reads this index's RSA
            // public key to fill KeyID.
            sig = signInternal(authIndex, pin, signData, (byte) 0);

        } catch (Exception e) {
            if (DEBUG) {
                Log.getStackTraceString(e);
            }

            // disconnect and rethrow exception
            disconnect();
            throw e;
        }

        disconnect();

        if (DEBUG) {
            Log.i(TAG, "signMsg : " + HexUtil.encodeUpper(sig));
        }

        return sig;
    }

    /**********************************************
     * Function Name : changePin
     * Parameter : authIndex                   - authenticatorIndex
     *             oldPin                      - pin to verify
     *             newPin                      - pin to change
     * Description : change pin
     **********************************************/
    @Override
    public boolean changePin(int authIndex, byte[] oldPin, byte[] newPin) throws Exception {
        if (DEBUG) {
            Log.i(TAG, "changePin index : " + authIndex);
        }

        // error check
        if (authIndex <= 0 || authIndex > 5) {
            // All arguments are checked before any card traffic, so invalid input never opens a
            // connection.
            throw new Exception("changePin error : invalid authenticatorIndex num[" + authIndex + "]");
        }
        if (oldPin == null) {
            throw new Exception("ChangePin error : old pin is null");
        }
        if (newPin == null) {
            throw new Exception("ChangePin error : new pin is null");
        }

        // connect and select usim
        try {
            connectAndSelect();

        } catch (Exception e) {
            if (DEBUG) {
                Log.getStackTraceString(e);
            }
            throw e;
        }

        // verify pin
        boolean verified;
        try {
            // internalVerifyPin returns false for the card's wrong-PIN codes; putPin is then
            // skipped and false is returned. Other card errors throw and reach the catch below.
            verified = internalVerifyPin(authIndex, oldPin);
            if (verified) {
                // The new PIN is encrypted under the handshake key that internalVerifyPin already
                // set up on this connection.
                putPin(authIndex, newPin);
            }
        } catch (Exception e) {
            if (DEBUG) {
                Log.getStackTraceString(e);
            }

            // disconnect and rethrow exception
            disconnect();
            throw e;
        }

        disconnect();
        return verified;
    }

    /**********************************************
     * Function Name : clear
     * Parameter : none
     * Description : Clear elements of the class function
     **********************************************/
    @Override
    public void clear() {
        // clear shared preferences
        if (prefs != null) {
            // After clear, prefs, agent and context are all null, so the instance cannot be
            // reused. prepare would throw on context, and the usable-state methods would throw on
            // prefs.
            prefs.clear();
        }
        prefs = null;

        // clear agent
        if (agent != null) {
            // agent.clear runs before the reference is dropped.
            agent.clear();
        }
        agent = null;
        
        this.context = null;
    }

    /**********************************************
     * Function Name : deleteAuthKey
     * Parameter : authIndex                  - authenticatorIndex
     * Description : delete auth key of selected authenticatorIndex
     **********************************************/
    @Override
    public boolean deleteAuthKey(int authIndex) throws Exception {
        if (DEBUG) {
            Log.i(TAG, "deleteAuthKey index : " + authIndex);
        }

        // agent error check
        if (agent == null) {
            // Unlike most operations, this variant returns false instead of throwing for a missing
            // agent, a bad index or a failed connection.
            return false;
        }

        // error check
        if (authIndex <= 0 || authIndex > 5) {
            if (DEBUG) {
                Log.i(TAG, "deleteAuthKey error : invalid authenticatorIndex num[" + authIndex + "]");
            }
            return false;
        }

        boolean result = false;

        // connect and select
        try {
            connectAndSelect();
        } catch (Exception e) {
            if (DEBUG) {
                Log.getStackTraceString(e);
            }
            return false;
        }

        // delete auth key
        try {
            // The deletion is carried out by unblockPin, which sends the encrypted master key for
            // this index. Reaching the next line means its status word passed the check.
            unblockPin(authIndex);
            result = true;

        } catch (Exception e) {
            if (DEBUG) {
                Log.getStackTraceString(e);
            }
        }

        // disconnect
        try {
            // A failing disconnect is only logged, so the result reflects unblockPin alone.
            disconnect();
        } catch (Exception e) {
            if (DEBUG) {
                Log.getStackTraceString(e);
            }
        }

        return result;
    }

    /**********************************************
     * Function Name : deleteAuthKeyAll
     * Parameter : none
     * Description : delete all auth key
     **********************************************/
    @Override
    public boolean deleteAuthKeyAll() {
        // agent error check
        if (agent == null) {
            return false;
        }

        // delete all pin
        for (int i = 0; i <= 1; i++) {
            // Runs for i = 0 and i = 1, each on its own connection. The finally block disconnects
            // even when unblockPin throws. The first failure returns false without trying the next
            // index.
            try {
                connectAndSelect();
                try {
                    unblockPin(i);
                } finally {
                    disconnect();
                }

            } catch (Exception e) {
                if (DEBUG) {
                    Log.getStackTraceString(e);
                }
                return false;
            }
        }

        return true;
    }

    /**********************************************
     * Function Name : deleteAuthKey
     * Parameter : authIndex                   - authenticatorIndex
     *             keyId                       - keyId to compare
     * Description : delete auth key
     **********************************************/
    @Override
    public boolean deleteAuthKey(int authIndex, byte[] keyId) {
        if (DEBUG) {
            Log.i(TAG, "deleteAuthKey index : " + authIndex);
        }

        // agent error check
        if (agent == null) {
            return false;
        }

        // error check
        if (authIndex <= 0 || authIndex > 5) {
            if (DEBUG) {
                Log.i(TAG, "deleteAuthKey error : invalid authenticatorIndex num[" + authIndex + "]");
            }
            return false;
        }

        // A null keyId returns false before any connection is opened.
        if (keyId == null) {
            return false;
        }

        boolean result = false;

        // connect and select
        try {
            connectAndSelect();
        } catch (Exception e) {
            if (DEBUG) {
                Log.getStackTraceString(e);
            }
            return false;
        }

        // compare keyId and delete auth key
        try {
            // Reads the 32-byte key id stored on the card for this index and compares it through
            // USIMAgentErrorCase.bytesCmpIgnoreCase. On a mismatch nothing more is sent and false
            // is returned.
            byte[] keyIdUSim = getInternalKeyId(authIndex);
            if (USIMAgentErrorCase.bytesCmpIgnoreCase(keyIdUSim, keyId)) {
                unblockPin(authIndex);
                result = true;
            }
        } catch (Exception e) {
            if (DEBUG) {
                Log.getStackTraceString(e);
            }
        }

        // disconnect
        try {
            disconnect();
        } catch (Exception e) {
            if (DEBUG) {
                Log.getStackTraceString(e);
            }
        }

        return result;
    }

    /**********************************************
     * Function Name : deleteAuthKeyPair
     * Parameter : authIndex           - authenticatorIndex
     * Description : delete auth key pair
     **********************************************/
    @Override
    public void deleteAuthKeyPair(int authIndex) {
        if (DEBUG) {
            Log.i(TAG, "deleteAuthKeyPair index : " + authIndex);
        }

        // unused
    }

    /**********************************************
     * Function Name : deleteAuthKeyPairAll
     * Parameter : none
     * Description : delete all auth key pair
     **********************************************/
    @Override
    public void deleteAuthKeyPairAll() {

        // unused
    }

    /**********************************************
     * Function Name : Exist key
     * Parameter : authIndex               - authenticatorIndex
     * Description : check if auth key exists
     **********************************************/
    @Override
    public boolean isExistAuthKey(int authIndex) {
        // unused
        return false;
    }

    /**********************************************
     * Function Name : Generate key pair
     * Parameter : authIndex           - authenticatorIndex
     *             pin                 - pin to verify
     * Description : generate auth key pair
     **********************************************/
    @Override
    public void genAuthKeyPair(int authIndex, byte[] pin) throws Exception {
        if (DEBUG) {
            Log.i(TAG, "genAuthKeyPair index : " + authIndex);
        }

        // error check
        if (authIndex <= 0 || authIndex > 5) {
            throw new Exception("genAuthKeyPair error : invalid authenticatorIndex [" + authIndex + "]");
        }

        // connect and select usim
        try {
            connectAndSelect();

        } catch (Exception e) {
            if (DEBUG) {
                Log.getStackTraceString(e);
            }
            throw e;
        }

        // generate auth key pair
        try {
            // algMode was just refreshed by connectAndSelect. With 0, genInternalAuthKeyPair
            // generates the RSA key pair on the host and uploads it encrypted. Any other value
            // asks the card to generate the pair itself.
            if (algMode == 0) {
                genInternalAuthKeyPair(authIndex, pin);

            } else {
                genAuthKeyPairOnCard(authIndex, pin);
            }
        } catch (Exception e) {
            // disconnect runs before rethrowing so the channel is not left open.
            disconnect();
            throw e;
        }

        disconnect();
    }

    /**********************************************
     * Function Name : getAlgMode
     * Parameter : none
     * Description : get algorithm mode
     **********************************************/
    @Override
    public byte getAlgMode() {
        // already ready
        if (algMode != 2) {
            // Once the mode is known, it is returned without contacting the card.
            if (DEBUG) {
                Log.i(TAG, "getAlgMode : " + algMode);
            }
            return algMode;
        }

        // connect and select
        try {
            // A trial connect refreshes algMode. If connecting or the FCI length check fails, the
            // exception is only logged and 2 is returned, so callers must treat 2 as unknown.
            connectAndSelect();
            disconnect();

        } catch (Exception e) {
            if (DEBUG) {
                Log.getStackTraceString(e);
            }
        }

        if (DEBUG) {
            Log.i(TAG, "getAlgMode : " + algMode);
        }

        return algMode;
    }

    /**********************************************
     * Function Name : getAppID
     * Parameter : authIndex            - authenticatorIndex
     * Description : get appID
     **********************************************/
    @Override
    public String getAppID(int authIndex) throws Exception {
        if (DEBUG) {
            Log.i(TAG, "getAppID AuthenticatorIndex : " + authIndex);
        }

        // error check
        if (authIndex <= 0 || authIndex > 5) {
            throw new Exception("getAppID error : invalid authenticatorIndex [" + authIndex + "]");
        }

        // connect and select
        byte[] appID = null;

        try {
            connectAndSelect();
        } catch (Exception e) {
            if (DEBUG) {
                Log.getStackTraceString(e);
            }

            throw e;
        }

        try {
            // find get appID data length
            int apduDataIndex = 128 + (((authIndex - 1) * 4) + 3);
            // READ BINARY (INS 0xB0) of 2 bytes, with P1 = 128 + (authIndex - 1) * 4 + 3, so index
            // 1 gives 131 and index 5 gives 147. Each index owns four consecutive P1 values:
            // getPubKey uses offset +2 and getInternalKeyId uses +4.
            byte[] apdu = { 0x00, (byte)0xB0, (byte)apduDataIndex, 0x00, 0x02 };
            byte[] resp = agent.sendAPDU(apdu);
            // Request buffers are zeroed right after sending, a pattern repeated for every APDU in
            // this class.
            wipe(apdu);

            try {
                USIMAgentErrorCase.checkResponseCode(resp);

            } catch (Exception e) {
                throw e;
            }

            // The response must hold exactly 2 data bytes plus the 2-byte status word.
            if (resp.length != 0x04) {
                throw new Exception("getAppId error : invalid response data");
            }

            // The length is big-endian: bytes 00 0C give 12.
            int appIdLen = (resp[0] & 0xFF) * 256 + (resp[1] & 0xFF);

            // A stored length of 0 yields an empty appID and therefore an empty string.
            if (appIdLen == 0) {
                // no appID stored
                appID = new byte[0];

            } else if (appIdLen <= 255) {
                // get appID data
                apdu = new byte[] { 0x00, (byte)0xB0, 0x00, 0x02, (byte)appIdLen };
                // The second READ BINARY uses P1 0x00, P2 0x02 and Le = appIdLen, so only lengths
                // 1 to 255 are fetched. A larger length leaves appID null, and the method returns
                // an empty string.
                resp = agent.sendAPDU(apdu);
                wipe(apdu);

                try {
                    USIMAgentErrorCase.checkResponseCode(resp);

                } catch (Exception e) {
                    throw e;
                }

                // copy and return appID
                if ((resp.length - 2) == appIdLen) {
                    // The response has to carry exactly appIdLen data bytes before the status
                    // word.
                    appID = new byte[appIdLen];
                    System.arraycopy(resp, 0, appID, 0, appIdLen);
                    wipe(resp);

                } else {
                    throw new Exception("getAppId error : invalid response data");
                }
            }

        } catch (Exception e) {
            if (DEBUG) {
                Log.getStackTraceString(e);
            }

            // disconnect and rethrow exception
            disconnect();
            // disconnect runs before the rethrow, so the channel is closed on every failure after
            // connecting.
            throw e;
        }

        // disconnect
        try {
            disconnect();

        } catch (Exception e) {
            if (DEBUG) {
                Log.getStackTraceString(e);
            }
            throw e;
        }

        // Bytes are decoded with the platform default charset, the same default setAppID uses to
        // encode them.
        return (appID != null) ? new String(appID) : "";
    }

    /**********************************************
     * Function Name : getKeyId
     * Parameter : authIndex            - authenticatorIndex
     * Description : get key id
     **********************************************/
    @Override
    public byte[] getKeyId(int authIndex) throws Exception {
        if (DEBUG) {
            Log.i(TAG, "getKeyId index : " + authIndex);
        }

        // error check
        if (authIndex <= 0 || authIndex > 5) {
            throw new Exception("getKeyId error : invalid AuthenticatorIndex [" + authIndex + "]");
        }

        // connect and select
        byte[] keyId = null;

        try {
            connectAndSelect();
        } catch (Exception e) {
            if (DEBUG) {
                Log.getStackTraceString(e);
            }
            throw e;
        }

        // try to get keyId
        try {
            // getInternalKeyId rejects any response that is not exactly 32 data bytes, so a
            // returned keyId always has that length.
            keyId = getInternalKeyId(authIndex);

        } catch (Exception e) {
            if (DEBUG) {
                Log.getStackTraceString(e);
            }

            // disconnect and rethrow exception
            disconnect();
            throw e;
        }

        // disconnect
        try {
            disconnect();
        } catch (Exception e) {
            if (DEBUG) {
                Log.getStackTraceString(e);
            }
            throw e;
        }

        return keyId;
    }

    /**********************************************
     * Function Name : getPinTryRemain
     * Parameter : authIndex            - authenticatorIndex
     * Description : get remaining number of try to verify pin
     **********************************************/
    @Override
    public int getPinTryRemain(int authIndex) throws Exception {
        if (DEBUG) {
            Log.i(TAG, "getPinTryRemain : " + authIndex);
        }

        // TODO
        // not implemented now

        return 0;
    }

    /**********************************************
     * Function Name : getPublicKey
     * Parameter : authIndex            - authenticatorIndex
     * Description : get public key
     **********************************************/
    @Override
    public byte[] getPublicKey(int authIndex) throws Exception {
        if (DEBUG) {
            Log.i(TAG, "getPublicKey index : " + authIndex);
        }

        // connect and select
        try {
            connectAndSelect();
        } catch (Exception e) {
            if (DEBUG) {
                Log.i(TAG, "getPublicKey :" + e.getMessage());
            }
            throw e;
        }

        // get public key
        byte[] pubKey = null;

        try {
            // Passes the algMode just read from the card. getPubKey checks the index, so a bad
            // index throws only after connecting and is then disconnected.
            pubKey = getPubKey(authIndex, algMode);

        } catch (Exception e) {
            // disconnect and rethrow exception
            disconnect();
            throw e;
        }

        if (DEBUG) {
            Log.i(TAG, "pubKey : " + HexUtil.encodeUpper(pubKey));
        }

        // disconnect
        disconnect();
        return pubKey;
    }

    /**********************************************
     * Function Name : getRegCount
     * Parameter : authIndex               - authenticatorIndex
     * Description : get number of registration
     **********************************************/
    @Override
    public int getRegCount(int authIndex) throws Exception {
        if (DEBUG) {
            Log.i(TAG, "getRegCount AuthenticatorIndex : " + authIndex);
        }

        // error check
        if (authIndex <= 0 || authIndex > 5) {
            throw new Exception("getRegCount error : invalid authenticatorIndex [" + authIndex + "]");
        }

        // connect and select
        int regCount = 0;

        try {
            connectAndSelect();
        } catch (Exception e) {
            if (DEBUG) {
                Log.getStackTraceString(e);
            }
            throw e;
        }

        try {
            int apduData = 0x4B;

            // Proprietary-class command (CLA 0x90, INS 0x4B) with P1 = authIndex and Le 2,
            // expecting a 16-bit counter.
            byte[] apdu = { (byte)0x90, (byte)apduData, (byte)authIndex, 0x00, 0x02 };
            byte[] resp = agent.sendAPDU(apdu);
            wipe(apdu);

            try {
                USIMAgentErrorCase.checkResponseCode(resp);

            } catch (Exception e) {
                throw e;
            }

            // copy and return register count
            if (resp.length == 0x04) {
                // The counter is big-endian: bytes 01 2C give 1 * 256 + 44 = 300.
                regCount = (resp[0] & 0xFF) * 256;
                regCount += (resp[1] & 0xFF);
                
            } else {
                throw new Exception("getRegCount error : invalid response length");
            }

        } catch (Exception e) {
            if (DEBUG) {
                Log.getStackTraceString(e);
            }

            // disconnect and rethrow exception
            disconnect();
            throw e;
        }

        // disconnect
        try {
            disconnect();
        } catch (Exception e) {
            if (DEBUG) {
                Log.getStackTraceString(e);
            }
            throw e;
        }

        return regCount;
    }

    /**********************************************
     * Function Name : getRegisterState
     * Parameter : authIndex             - authenticatorIndex
     * Description : get status of each regist
     **********************************************/
    @Override
    public boolean getRegisterState(int authIndex) throws Exception {
        if (DEBUG) {
            Log.i(TAG, "getRegisterState index : " + authIndex);
        }

        // error check
        if (authIndex <= 0 || authIndex > 5) {
            throw new Exception("getRegisterState error : invalid pin number");
        }

        // connect and select
        try {
            connectAndSelect();
        } catch (Exception e) {
            if (DEBUG) {
                Log.getStackTraceString(e);
            }
            throw e;
        }

        boolean result = false; // current state is success?

        try {
            // GET DATA (INS 0xCA) with P1 0x01, P2 0x01 and Le 6. The index is not sent, because
            // one response covers every index.
            byte[] apdu = { 0x00, (byte)0xCA, 0x01, 0x01, 0x06 };
            byte[] resp = agent.sendAPDU(apdu);
            wipe(apdu);

            try {
                USIMAgentErrorCase.checkResponseCode(resp);

            } catch (Exception e) {
                throw new Exception("getRegisterState error : " + e.getMessage());
            }

            // copy and get register state result
            if (resp.length == 0x08) {
                // Only the first of the 6 data bytes is used, as a bitmask in which bit authIndex
                // - 1 marks that index as registered.
                byte regState = resp[0];
                // For example, authIndex 3 gives checker 0x04, so regState 0x05 yields true and
                // 0x03 yields false; index 5 uses 0x10.
                byte checker = (byte)(1 << (authIndex - 1));
                result = ((byte)(regState & checker) == checker);

            } else {
                throw new Exception("getRegisterState error : invalid response length");
            }

        } catch (Exception e) {
            if (DEBUG) {
                Log.getStackTraceString(e);
            }

            // disconnect and rethrow exception
            disconnect();
            throw e;
        }

        // disconnect
        disconnect();
        return result;
    }

    /**********************************************
     * Function Name : getSignCount
     * Parameter : authIndex              - authenticatorIndex
     * Description : get number count of sign
     **********************************************/
    @Override
    public int getSignCount(int authIndex) throws Exception {
        if (DEBUG) {
            Log.i(TAG, "getSignCount AuthenticatorIndex : " + authIndex);
        }

        // error check
        if (authIndex <= 0 || authIndex > 5) {
            throw new Exception("getSignCount error : invalid authenticatorIndex [" + authIndex + "]");
        }

        // connect and select
        int signCount = 0;
        
        try {
            connectAndSelect();
        } catch (Exception e) {
            if (DEBUG) {
                Log.getStackTraceString(e);
            }
            throw e;
        }

        try {
            int apudData = 0x4A;
            // Same request shape as getRegCount, but with INS 0x4A.
            byte[] apdu = { (byte)0x90, (byte)apudData, (byte)authIndex, 0x00, 0x02 };
            byte[] resp = agent.sendAPDU(apdu);
            wipe(apdu);

            try {
                USIMAgentErrorCase.checkResponseCode(resp);

            } catch (Exception e) {
                throw e;
            }

            // copy and get sign count result
            if (resp.length == 0x04) {
                signCount = (resp[0] & 0xFF) * 256;
                signCount += (resp[1] & 0xFF);
                
            } else {
                throw new Exception("getSignCount error : invalid response length");
            }

        } catch (Exception e) {
            // Errors after connecting are only logged here. The method still disconnects and
            // returns signCount, which stays 0 unless the response was parsed.
            if (DEBUG) {
                Log.getStackTraceString(e);
            }
        }

        // disconnect
        try {
            disconnect();
        } catch (Exception e) {
            if (DEBUG) {
                Log.getStackTraceString(e);
            }
            throw e;
        }

        return signCount;
    }

    /**********************************************
     * Function Name : getType
     * Parameter : none
     * Description : get secure element type
     **********************************************/
    @Override
    public ElementType getType() {
        return ElementType.USIM;
    }

    /**********************************************
     * Function Name : getVersion
     * Parameter : authIndex              - authenticatorIndex
     * Description : get version
     **********************************************/
    @Override
    public int getVersion(int authIndex) throws Exception {
        if (DEBUG) {
            Log.i(TAG, "getVersion index : " + authIndex);
        }

        // TODO
        // not implemented now
        
        return 0;
    }

    /**********************************************
     * Function Name : internalChangePin
     * Parameter : authIndex                   - authenticatorIndex
     *             oldPin                      - old pin
     *             newPin                      - new pin
     * Description : init change pin for server
     **********************************************/
    @Override
    public boolean internalChangePin(int authIndex, byte[] oldPin, byte[] newPin) throws Exception {
        if (DEBUG) {
            Log.i(TAG, "internalChangePin index : " + authIndex);
        }

        // unused
        return false;
    }

    /**********************************************
     * Function Name : isUsableState
     * Parameter : none
     * Description : to check if element is usable now
     **********************************************/
    @Override
    public boolean isUsableState() {
        // Reads the persisted usable flag from prefs without touching the card.
        return this.prefs.getUSIMState();
    }

    /**********************************************
     * Function Name : setAppID
     * Parameter : authIndex                  - authenticatorIndex
     *             appID                      - appID to set
     *             pin                        - pin to verify
     * Description : set appID
     **********************************************/
    @Override
    public void setAppID(int authIndex, String appID, byte[] pin) throws Exception {
        if (DEBUG) {
            Log.i(TAG, "setAppID AuthenticatorIndex : " + authIndex);
            Log.i(TAG, "setAppID appId : " + appID);
        }

        // error check
        if (authIndex <= 0 || authIndex > 5) {
            throw new Exception("getAppID error : invalid authenticatorIndex [" + authIndex + "]");
        }

        // connect and select
        try {
            connectAndSelect();
        } catch (Exception e) {
            if (DEBUG) {
                Log.getStackTraceString(e);
            }
            throw e;
        }

        // verify pin
        try {
            // A false result from internalVerifyPin becomes an exception, so nothing is written;
            // the catch below then disconnects.
            if (!internalVerifyPin(authIndex, pin)) {
                throw new Exception("setAppId error : pin verification failed");
            }
            // Encoded with the platform default charset, matching getAppID's decoding.
            byte[] appIds = appID.getBytes();
            int appIdLen = appIds.length;

            // Only IDs shorter than 253 bytes are written, so Lc = length + 2 stays within one
            // byte (at most 254). For longer IDs nothing is sent and the method returns normally.
            if (appIdLen < 0xFD) {
                byte[] apdu = new byte[appIdLen + 2 + 5];

                apdu[0] = (byte)0x90;
                apdu[1] = (byte)0xCC;
                apdu[2] = (byte)authIndex;
                apdu[3] = 0x00;
                // Lc covers a 2-byte big-endian length prefix plus the ID. For example, a 3-byte
                // ID gives Lc 5 and data 00 03 followed by its three bytes.
                apdu[4] = (byte)(appIdLen + 2);
                apdu[5] = (byte)(appIdLen / 256);
                apdu[6] = (byte)(appIdLen % 256);
                System.arraycopy(appIds, 0, apdu, 7, appIdLen);

                byte[] resp = agent.sendAPDU(apdu);
                wipe(apdu);

                try {
                    USIMAgentErrorCase.checkResponseCode(resp);

                } catch (Exception e) {
                    throw new Exception("setAppId error : " + e.getMessage());
                }
            }
        } catch (Exception e) {
            if (DEBUG) {
                Log.getStackTraceString(e);
            }

            // disconnect and rethrow exception
            disconnect();
            throw e;
        }

        // disconnect
        try {
            disconnect();
        } catch (Exception e) {
            if (DEBUG) {
                Log.getStackTraceString(e);
            }
            throw e;
        }
    }

    /**********************************************
     * Function Name : setRegisterState
     * Parameter : authIndex             - authenticatorIndex
     *             isSuccess             - register state
     * Description : set status of each regist
     **********************************************/
    @Override
    public void setRegisterState(int authIndex, boolean isSuccess) {
        if (DEBUG) {
            Log.i(TAG, "setRegisterState index : " + authIndex);
        }

        // unused
    }

    /**********************************************
     * Function Name : usableState
     * Parameter : isUsable                  - state of element to set
     * Description : to set element usability as user choice
     **********************************************/
    @Override
    public void setUsableState(boolean isUsable) {
        if (DEBUG) {
            Log.i(TAG, "setUsableState : " + isUsable);
        }

        // Persists the choice in prefs; isUsableState later returns this value.
        this.prefs.setUSIMState(isUsable);
    }

    /**********************************************
     * Function Name : setVersion
     * Parameter : authIndex                  - authenticatorIndex
     *             version                    - version to set
     * Description : set version
     **********************************************/
    @Override
    public void setVersion(int authIndex, int version) throws Exception {
        if (DEBUG) {
            Log.i(TAG, "setVersion index : " + authIndex);
        }

        // TODO
        // not implemented now
    }

    /**********************************************
     * Function Name : verifyPin
     * Parameter : authIndex                  - authenticatorIndex
     *             pin                        - pin to verify
     * Description : verify pin
     **********************************************/
    @Override
    public boolean verifyPin(int authIndex, byte[] pin) throws Exception {
        if (DEBUG) {
            Log.i(TAG, "verifyPin index : " + authIndex);
        }

        // error check
        if (authIndex <= 0 || authIndex > 5) {
            throw new Exception("VerifyPin error : invalid authenticatorIndex [" + authIndex + "]");
        }
        if (pin == null) {
            throw new Exception("VerifyPin error : pin is null");
        }

        // connect and select
        try {
            connectAndSelect();
        } catch (Exception e) {
            if (DEBUG) {
                Log.getStackTraceString(e);
            }
            throw e;
        }

        boolean result = false;
        try {
            // Gives true for a correct PIN and false for the card's wrong-PIN codes, and throws
            // for any other failure.
            result = internalVerifyPin(authIndex, pin);
        } catch (Exception e) {
            if (DEBUG) {
                Log.getStackTraceString(e);
            }

            // disconnect and rethrow exception
            disconnect();
            throw e;
        }

        disconnect();
        return result;
    }

    /**********************************************
     * Function Name : USIM connect
     * Parameter : none
     * Description : USIM connect
     **********************************************/
    private void connectAndSelect() throws Exception {
        // Clearing the flag forces setHandshake to run on this connection before the first
        // encrypted command, so keyBuffer is replaced rather than carried over from an earlier
        // connection.
        handshakeDone = false;
        agent.connect();

        // select df
        byte[] resp = agent.selectDF(selectAid, dfName.getBytes());
        // The select response must be exactly 27 bytes; byte 23 then sets algMode, with 0x00
        // giving 0 and any other value giving 1. On a wrong length the agent is disconnected
        // before the throw, and algMode keeps its previous value.
        HexUtil.printHex("connect FCI", resp);

        // check response
        if (resp.length != 27) {
            agent.disconnect();
            throw new Exception("connect error : invalid FCI");
        }

        // current algMode
        algMode = (resp[23] == 0x00) ? (byte) 0 : (byte) 1;
    }

    /**********************************************
     * Function Name : USIM disconnect
     * Parameter : none
     * Description : USIM disconnect
     **********************************************/
    private void disconnect() throws Exception {
        agent.disconnect();
    }

    /**********************************************
     * Function Name : generate auth pair on card
     * Parameter : authIndex               - authenticatorIndex
     *             pin                     - pin to verify
     * Description : generate auth pair on card
     **********************************************/
    private void genAuthKeyPairOnCard(int authIndex, byte[] pin) throws Exception {
        if (authIndex <= 0 || authIndex > 5) {
            throw new Exception("genAuthKeyPair error : invalid authenticatorIndex num[" + authIndex + "]");
        }
        if (pin == null) {
            throw new Exception("genAuthKeyPair error : pin is null");
        }

        // verify pin
        internalVerifyPin(authIndex, pin);

        // internalVerifyPin has already run setHandshake if it was needed, so this check only
        // matters if the order of the calls above changes.
        if (!this.handshakeDone) {
            setHandshake();
        }
        
        // generate auth key pair
        byte[] apdu = { (byte)0x90, 0x46, (byte)authIndex, 0x00 };
        // Four-byte APDU (CLA 0x90, INS 0x46, P1 = authIndex, P2 0x00) with no data and no Le. The
        // card generates the key pair, and only the status word is checked.
        byte[] resp = agent.sendAPDU(apdu);
        wipe(apdu);

        try {
            USIMAgentErrorCase.checkResponseCode(resp);

        } catch (Exception e) {
            throw new Exception("genAuthKeyPair error : " + e.getMessage());
        }
    }

    /**********************************************
     * Function Name : generate internal auth pair
     * Parameter : authIndex               - authenticatorIndex
     *             pin                     - pin to verify
     * Description : generate internal auth pair
     **********************************************/
    private void genInternalAuthKeyPair(int authIndex, byte[] pin) throws Exception {
        if (authIndex <= 0 || authIndex > 5) {
            throw new Exception("genInternalAuthKeyPairEx error : invalid authenticatorIndex num[" + authIndex + "]");
        }
        if (pin == null) {
            throw new Exception("genInternalAuthKeyPairEx error : pin is null");
        }

        byte[] N = null;
        byte[] E = null;
        byte[] P = null;
        byte[] Q = null;
        byte[] DP = null;
        byte[] DQ = null;
        byte[] PQ = null;
        byte[] pubKey;
        byte[] privKey;

        try {
            // generate keypair
            KeyPairGenerator keyGen = KeyPairGenerator.getInstance("RSA");
            // A 2048-bit RSA pair is generated in software. The CRT private spec supplies P, Q,
            // DP, DQ and the coefficient for the upload.
            keyGen.initialize(2048);

            KeyPair keyPair = keyGen.generateKeyPair();
            PublicKey publicKey = keyPair.getPublic();
            PrivateKey privateKey = keyPair.getPrivate();

            KeyFactory fact = KeyFactory.getInstance("RSA");
            RSAPublicKeySpec pub = fact.getKeySpec(publicKey, RSAPublicKeySpec.class);
            RSAPrivateCrtKeySpec priv = fact.getKeySpec(privateKey, RSAPrivateCrtKeySpec.class);

            int idx = 0;

            // set N
            byte[] temp = pub.getModulus().toByteArray();
            // BigInteger.toByteArray prepends a 0x00 sign byte when the top bit is set, so a full
            // 2048-bit modulus comes out as 257 bytes and is trimmed to 256. P, Q, DP, DQ and the
            // coefficient get the same trimming.
            if (temp[0] == 0) {
                N = new byte[temp.length - 1];
                System.arraycopy(temp, 1, N, 0, N.length);

            } else {
                N = new byte[temp.length];
                System.arraycopy(temp, 0, N, 0, N.length);
            }

            // set E
            temp = pub.getPublicExponent().toByteArray();
            // The exponent is handled the other way round: a leading 0x00 is kept or added, so E
            // always starts with 0x00. For 65537, toByteArray gives 01 00 01 and E becomes 00 01
            // 00 01.
            if (temp[0] == 0) {
                E = new byte[temp.length];
                System.arraycopy(temp, 0, E, 0, temp.length);

            } else {
                E = new byte[temp.length + 1];
                System.arraycopy(temp, 0, E, 1, temp.length);
            }

            // set P
            temp = priv.getPrimeP().toByteArray();
            if (temp[0] == 0) {
                P = new byte[temp.length - 1];
                System.arraycopy(temp, 1, P, 0, P.length);

            } else {
                P = new byte[temp.length];
                System.arraycopy(temp, 0, P, 0, P.length);
            }

            // set Q
            temp = priv.getPrimeQ().toByteArray();
            if (temp[0] == 0) {
                Q = new byte[temp.length - 1];
                System.arraycopy(temp, 1, Q, 0, Q.length);

            } else {
                Q = new byte[temp.length];
                System.arraycopy(temp, 0, Q, 0, Q.length);
            }

            // set DP
            temp = priv.getPrimeExponentP().toByteArray();
            if (temp[0] == 0) {
                DP = new byte[temp.length - 1];
                System.arraycopy(temp, 1, DP, 0, DP.length);

            } else {
                DP = new byte[temp.length];
                System.arraycopy(temp, 0, DP, 0, DP.length);
            }

            // set DQ
            temp = priv.getPrimeExponentQ().toByteArray();
            if (temp[0] == 0) {
                DQ = new byte[temp.length - 1];
                System.arraycopy(temp, 1, DQ, 0, DQ.length);

            } else {
                DQ = new byte[temp.length];
                System.arraycopy(temp, 0, DQ, 0, DQ.length);
            }

            // set PQ
            temp = priv.getCrtCoefficient().toByteArray();
            if (temp[0] == 0) {
                PQ = new byte[temp.length - 1];
                System.arraycopy(temp, 1, PQ, 0, PQ.length);
                
            } else {
                PQ = new byte[temp.length];
                System.arraycopy(temp, 0, PQ, 0, PQ.length);
            }

            // set pubKey
            pubKey = new byte[2 + N.length + E.length];
            // The public blob is 00 02 || N || E; with a 256-byte modulus and a 4-byte E it is 262
            // bytes.
            idx = 0;
            pubKey[idx++] = (byte)0x00;
            pubKey[idx++] = (byte)0x02;
            System.arraycopy(N, 0, pubKey, idx, N.length);
            idx += N.length;
            System.arraycopy(E, 0, pubKey, idx, E.length);
            
            // set privateKey
            privKey = new byte[2 + P.length + Q.length + DP.length + DQ.length + PQ.length];
            // The private blob is 00 01 || P || Q || DP || DQ || coefficient; with 128-byte
            // components it is 2 + 5 * 128 = 642 bytes.
            idx = 0;
            privKey[idx++] = (byte)0x00;
            privKey[idx++] = (byte)0x01;
            System.arraycopy(P, 0, privKey, idx, P.length);
            idx += P.length;
            System.arraycopy(Q, 0, privKey, idx, Q.length);
            idx += Q.length;
            System.arraycopy(DP, 0, privKey, idx, DP.length);
            idx += DP.length;
            System.arraycopy(DQ, 0, privKey, idx, DQ.length);
            idx += DQ.length;
            System.arraycopy(PQ, 0, privKey, idx, PQ.length);

            // wipe temps
            wipe(N);
            // Components are wiped here and again in finally; the second pass covers the exception
            // path and is harmless after the first.
            wipe(E);
            wipe(P);
            wipe(Q);
            wipe(DP);
            wipe(DQ);
            wipe(PQ);

        } catch (Exception e) {
            // Any failure is rethrown as a plain Exception that keeps only the original message.
            throw new Exception("genInternalAuthKeyPairEx error : " + e.getMessage());

        } finally {
            // wipe temps
            wipe(N);
            wipe(E);
            wipe(P);
            wipe(Q);
            wipe(DP);
            wipe(DQ);
            wipe(PQ);
        }

        // put auth keypair enc
        try {
            // Both blobs are wiped in finally, whether the upload succeeds or throws.
            putAuthKeyPairEnc(authIndex, pin, pubKey, privKey);

        } catch (Exception e) {
            throw e;

        } finally {
            // wipe temps
            wipe(pubKey);
            wipe(privKey);
        }
    }

    /**********************************************
     * Function Name : decryptAes
     * Parameter : data                      - data to decrypt
     * Description : AES128 Decryption
     **********************************************/
    private byte[] decryptAes(byte[] data) throws Exception {
        try {
            byte[] plain = null;
            byte[] iv = new byte[blockSize];
            
            // aes128 decrypt
            IvParameterSpec ivParams = new IvParameterSpec(iv);
            byte[] aesKey = deriveAesKey();
            SecretKeySpec key = new SecretKeySpec(aesKey, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, ivParams);
            plain = cipher.doFinal(data);
            
            // wipe temps
            wipe(aesKey);
            return plain;

        } catch (Exception e) {
            if (DEBUG) {
                Log.getStackTraceString(e);
            }
            throw e;
        }
    }

    /**********************************************
     * Function Name : decryptRange
     * Parameter : data                      - data to decrypt
     *             offset                    - offset of data
     *             size                      - size of data
     * Description : AES128 Decryption with offset and size
     **********************************************/
    private byte[] decryptRange(byte[] data, int offset, int size) throws Exception {
        byte[] temp = new byte[size];
        System.arraycopy(data, offset, temp, 0, temp.length);
        return decryptAes(temp);
    }

    /**********************************************
     * Function Name : encryptAes
     * Parameter : data                      - data to encrypt
     *             offset                    - offset of data
     *             size                      - size of data
     * Description : AES128 Encryption
     **********************************************/
    private byte[] encryptAes(byte[] data, int offset, int size) throws Exception {
        byte[] encrypted = null;
        byte[] temp = null;

        // init buffer
        temp = new byte[size];
        // Encryption works on a copy of the requested slice, so the caller's array is untouched;
        // the copy is wiped on both exit paths.
        System.arraycopy(data, offset, temp, 0, temp.length);

        try {
            byte[] iv = new byte[blockSize];
            
            // aes128 encrypt
            IvParameterSpec ivParams = new IvParameterSpec(iv);
            // A key is derived from keyBuffer on every call and wiped after use, so results depend
            // on the keyBuffer left by the latest setHandshake.
            byte[] aesKey = deriveAesKey();
            SecretKeySpec key = new SecretKeySpec(aesKey, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, ivParams);
            // PKCS5 padding adds 1 to 16 bytes, so n input bytes give 16 * (n / 16 + 1) output
            // bytes. A 4-byte PIN gives 16, a 16-byte input gives 32, a 239-byte chunk gives 240,
            // and an empty input gives 16.
            encrypted = cipher.doFinal(temp);
            
            // wipe temps
            wipe(aesKey);
            
        } catch (Exception e) {
            if (DEBUG) {
                Log.getStackTraceString(e);
            }

            // wipe temp and throw exception
            wipe(temp);
            throw e;
        }

        // wipe temp
        wipe(temp);
        return encrypted;
    }

    /**********************************************
     * Function Name : deriveAesKey
     * Parameter : none
     * Description : derive aes key
     **********************************************/
    private byte[] deriveAesKey() {
        // keyBuffer is passed through ElementManager's codec; the converted buffer is wiped once
        // the key has been copied out.
        byte[] buffConv = ElementManager.getInstance().codec(this.keyBuffer);
        byte[] aesKey = new byte[blockSize];

        // The start offset is the last byte of the codec output. This parallels setHandshake,
        // which stores an offset from 1 to 32 in the last byte of its buffer before applying
        // codec. An offset in that range keeps the 16-byte copy within indices 1 to 47.
        System.arraycopy(buffConv, (int)buffConv[this.keyBuffer.length - 1], aesKey, 0, aesKey.length);

        // wipe temp buffer
        Arrays.fill(buffConv, (byte)0x00);

        return aesKey;
    }

    /**********************************************
     * Function Name : get internal key id 
     * Parameter : authIndex               - authenticatorIndex
     * Description : get internal key id
     **********************************************/
    private byte[] getInternalKeyId(int authIndex) throws Exception {
        if (DEBUG) {
            Log.i(TAG, "getInternalKeyId : " + authIndex);
        }
        if (authIndex <= 0 || authIndex > 5) {
            throw new Exception("getInternalKeyId error : invalid AuthenticatorIndex [" + authIndex + "]");
        }

        // get keyId data from usim
        int apduData = (128 + 4) + ((authIndex - 1) * 4);
        // READ BINARY with P1 = 132 + (authIndex - 1) * 4 and Le 0x20; index 2 gives 136.
        byte[] apdu = { 0x00, (byte)0xB0, (byte)apduData, 0x00, 0x20 };
        byte[] resp = agent.sendAPDU(apdu);
        wipe(apdu);

        try {
            USIMAgentErrorCase.checkResponseCode(resp);

        } catch (Exception e) {
            throw new Exception("getInternalKeyId error : " + e.getMessage());
        }

        // copy and return keyId
        byte[] keyId = null;
        int length = resp.length - 2;

        // Exactly 32 data bytes are accepted, and the response is wiped after copying.
        if (length == 32) { // if keyId data is valid
            keyId = new byte[length];
            System.arraycopy(resp, 0, keyId, 0, length);
        } else {
            throw new Exception("getInternalKeyId error : invalid pubkey length");
        }

        wipe(resp);

        return keyId; // return read keyId
    }

    /**********************************************
     * Function Name : get public key
     * Parameter : authIndex              - authenticatorIndex
     *             algMode                - algorithm mode of se
     * Description : get public key
     **********************************************/
    private byte[] getPubKey(int authIndex, byte algMode) throws Exception {
        if (authIndex <= 0 || authIndex > 5) {
            throw new Exception("getInternalPubKey error : invalid authenticatorIndex num[" + authIndex + "]");
        }

        // get public key
        byte[] pubKey = null;
        // In mode 1 a 4-byte header is read, then the key bytes, which are returned exactly as
        // stored. Any other mode reads a 262-byte record, re-encodes it as DER and passes the
        // result through getPubKeyWithX509.
        if (algMode == 1) {
            // Same P1 scheme as getAppID with offset +2, so index 1 gives 130; only the 4-byte
            // header is read here.
            int apduDataLen = (128 + 2) + ((authIndex - 1) * 4);
            byte[] apdu = { 0x00, (byte)0xB0, (byte)apduDataLen, 0x00, 0x04 };
            byte[] resp = agent.sendAPDU(apdu);
            wipe(apdu);

            try {
                USIMAgentErrorCase.checkResponseCode(resp);

            } catch (Exception e) {
                throw new Exception("getPubKey error : " + e.getMessage());
            }

            if (resp.length != 6) {
                throw new Exception("getPubKey error : invalid response data");
            }

            // Bytes 2 and 3 of the header give the key length, big-endian; bytes 0 and 1 are not
            // used.
            int keyLen = (resp[2] & 0xFF) * 256 + (resp[3] & 0xFF);
            // Le carries the low 8 bits of keyLen, and the key is read with P1 0x00 and P2 0x04.
            apdu = new byte[] { 0x00, (byte)0xB0, 0x00, 0x04, (byte)keyLen };
            wipe(resp);
            resp = agent.sendAPDU(apdu);
            wipe(apdu);

            try {
                USIMAgentErrorCase.checkResponseCode(resp);

            } catch (Exception e) {
                throw new Exception("getPubKey error : " + e.getMessage());
            }

            // copy and return pubKey
            int pubKeyLen = resp.length - 2;

            // Any non-empty key is accepted; its length is not compared with keyLen.
            if (pubKeyLen > 0) {
                pubKey = new byte[pubKeyLen];
                System.arraycopy(resp, 0, pubKey, 0, pubKeyLen);
                wipe(resp);
            } else {
                throw new Exception("getPubKey error : invalid pubkey length");
            }

        } else {
            // 0x83 is 131, so two 131-byte reads fill this 262-byte buffer.
            byte[] tempPubKey = new byte[0x83 * 2];
            int apduDataLen = (128 + 2) + ((authIndex - 1) * 4);
            byte[] apdu = { 0x00, (byte)0xB0, (byte)apduDataLen, 0x00, (byte)0x83 };
            byte[] resp = agent.sendAPDU(apdu);
            wipe(apdu);

            try {
                USIMAgentErrorCase.checkResponseCode(resp);

            } catch (Exception e) {
                throw new Exception("getPubKey error : " + e.getMessage());
            }

            int pubKeyLen = resp.length - 2;

            if (pubKeyLen == 0x83) {
                System.arraycopy(resp, 0, tempPubKey, 0, resp.length - 2);
                wipe(resp);

            } else {
                throw new Exception("getPubKey error : invalid response data");
            }

            // The second read uses P2 0x83, that is offset 131, and lands in the upper half of
            // tempPubKey.
            apdu = new byte[] { 0x00, (byte)0xB0, (byte)0x00, (byte)0x83, (byte)0x83 };
            resp = agent.sendAPDU(apdu);
            wipe(apdu);

            try {
                USIMAgentErrorCase.checkResponseCode(resp);

            } catch (Exception e) {
                throw new Exception("getPubKey error : " + e.getMessage());
            }

            pubKeyLen = resp.length - 2;

            if (pubKeyLen == 0x83) {
                System.arraycopy(resp, 0, tempPubKey, 0x83, resp.length - 2);
                wipe(resp);

            } else {
                throw new Exception("getPubKey error : invalid response data");
            }

            // DER encode modulus and exponent
            byte[] encodedPubKey = null;
            // Record byte 2 is the first modulus byte, and (b + 256) % 256 turns the signed byte
            // into 0 to 255. Below 0x80, the 256-byte modulus is already a positive DER INTEGER.
            if (((tempPubKey[2] + 256) % 256) < 0x80) {
                // The array is 8 + 256 + 2 + 3 = 269 bytes. Outer length 0x0109 = 265 covers the
                // modulus INTEGER (4-byte header plus 256) and the exponent INTEGER (2-byte header
                // plus 3).
                encodedPubKey = new byte[8 + 256 + 2 + 3];
                encodedPubKey[0] = 0x30;
                encodedPubKey[1] = (byte)0x82;
                encodedPubKey[2] = 0x01;
                encodedPubKey[3] = 0x09;
                encodedPubKey[4] = 0x02;
                encodedPubKey[5] = (byte)0x82;
                encodedPubKey[6] = 0x01;
                encodedPubKey[7] = 0x00;
                // The modulus comes from record bytes 2 to 257, and the 3-byte exponent from bytes
                // 259 to 261.
                System.arraycopy(tempPubKey, 2, encodedPubKey, 8, 256);
                encodedPubKey[264] = 0x02;
                encodedPubKey[265] = 0x03;
                System.arraycopy(tempPubKey, (3 + 256), encodedPubKey, (8 + 256 + 2), 3);

            } else {
                // With the top bit set, a 0x00 is inserted so the INTEGER stays positive. The
                // modulus length becomes 0x0101 = 257, the outer length 0x010A = 266, and the
                // total 270 bytes.
                encodedPubKey = new byte[9 + 256 + 2 + 3];
                encodedPubKey[0] = 0x30;
                encodedPubKey[1] = (byte)0x82;
                encodedPubKey[2] = 0x01;
                encodedPubKey[3] = 0x0A;
                encodedPubKey[4] = 0x02;
                encodedPubKey[5] = (byte)0x82;
                encodedPubKey[6] = 0x01;
                encodedPubKey[7] = 0x01;
                encodedPubKey[8] = 0x00;
                System.arraycopy(tempPubKey, 2, encodedPubKey, 9, 256);
                encodedPubKey[265] = 0x02;
                encodedPubKey[266] = 0x03;
                System.arraycopy(tempPubKey, (3 + 256), encodedPubKey, (9 + 256 + 2), 3);
            }

            pubKey = getPubKeyWithX509(encodedPubKey);
        }

        return pubKey; // return public key
    }

    /**********************************************
     * Function Name : get public key with x509
     * Parameter : pubKey                  - pubKey to get
     * Description : get public key with x509
     **********************************************/
    public byte[] getPubKeyWithX509(byte[] pubKey) throws Exception {
        // The check reads the field algMode, not getPubKey's parameter; while the field is 0 the
        // RSA DER is returned unchanged.
        if (algMode == 0) {
            return pubKey;
        }
        
        // Fixed 21-byte prefix, copied as-is between the outer header and the BIT STRING.
        byte[] pubKeyAlg = new byte[] {
                0x30, 0x13, 0x06, 0x07,
                0x2a, (byte)0x86, 0x48, (byte)0xce,
                0x3d, 0x02, 0x01, 0x06,
                0x08, 0x2a, (byte)0x86, 0x48,
                (byte)0xce, 0x3d, 0x03, 0x01, 0x07
        };

        //pubkey clone
        byte[] pubKeyWithX509 = new byte[1 + 1 + 21 + 1 + 1 + 1 + pubKey.length];
        // Layout is 0x30, total length, the 21-byte prefix, 0x03, key length + 1, 0x00, then the
        // key. For a 65-byte key the array is 91 bytes, byte 1 becomes 89 and the BIT STRING
        // length is 66.
        int idx = 0;
        pubKeyWithX509[idx++] = 0x30;
        pubKeyWithX509[idx++] = 0X00;

        System.arraycopy(pubKeyAlg, 0, pubKeyWithX509, idx, pubKeyAlg.length);
        idx += pubKeyAlg.length;
        pubKeyWithX509[idx++] = 0x03;
        pubKeyWithX509[idx++] = (byte)(pubKey.length + 1);
        pubKeyWithX509[idx++] = 0x00;
        System.arraycopy(pubKey, 0, pubKeyWithX509, idx, pubKey.length);
        // The outer length is filled in last, as total size minus the two header bytes.
        pubKeyWithX509[1] = (byte)(1 + 1 + 21 + 1 + 1 + 1 + pubKey.length - 2);

        HexUtil.printHex("pubKey", pubKey);
        HexUtil.printHex("pubKeyWithX509", pubKeyWithX509);

        return pubKeyWithX509;
    }

    /**********************************************
     * Function Name : pin internal verification
     * Parameter : authIndex                  - authenticatorIndex
     *             pin                        - pin to verify
     * Description : pin internal verification
     **********************************************/
    private boolean internalVerifyPin(int authIndex, byte[] pin) throws Exception {
        if (DEBUG) {
            Log.i(TAG, "internalVerifyPin index : " + authIndex);
        }
        if (authIndex <= 0 || authIndex > 5) {
            throw new Exception("internalVerifyPin error : invalid authenticatorIndex [" + authIndex + "]");
        }
        if (pin == null) {
            throw new Exception("internalVerifyPin error : pin is null");
        }

        try {
            // The handshake has to run before encryptAes, because encryptAes derives its key from
            // keyBuffer.
            if (!this.handshakeDone) {
                setHandshake();
            }
            byte[] pinEnc = encryptAes(pin, 0, pin.length);

            // verify pin to usim
            byte[] apdu = new byte[pinEnc.length + 5];
            // VERIFY (INS 0x20) with P1 = authIndex, P2 0x02 and the encrypted PIN as data; a
            // 4-byte PIN gives Lc 16.
            apdu[0] = 0x00;
            apdu[1] = 0x20;
            apdu[2] = (byte)authIndex;
            apdu[3] = 0x02;
            apdu[4] = (byte)pinEnc.length;
            System.arraycopy(pinEnc, 0, apdu, 5, pinEnc.length);
            byte[] resp = agent.sendAPDU(apdu);
            wipe(apdu);

            try {
                USIMAgentErrorCase.checkResponseCode(resp);
                // A status word that passes the check means the PIN matched.
                return true;

            } catch (Exception e) {
                int errorCode = -1;

                // get error code
                try {
                    // USIMAgentErrorCase.getErrorCode maps the card's status to a number; if that
                    // mapping fails, the method throws.
                    errorCode = USIMAgentErrorCase.getErrorCode(resp);
                    if (DEBUG) {
                        Log.i(TAG, "internalVerifyPin error : " + errorCode);
                    }

                } catch (Exception e2) {
                    throw new Exception("internalVerifyPin error : " + e2.getMessage());
                }

                // Codes -3001 to -3010 count as a rejected PIN and give false; every other code
                // becomes an exception carrying the status-check message.
                switch (errorCode) {
                    case -3010:
                    case -3009:
                    case -3008:
                    case -3007:
                    case -3006:
                    case -3005:
                    case -3004:
                    case -3003:
                    case -3002:
                    case -3001:
                        return false;

                    default:
                        throw new Exception("internalVerifyPin error : " + e.getMessage());
                }
            }
        } catch (Exception e) {
            if (DEBUG) {
                Log.getStackTraceString(e);
            }
            throw e;
        }
    }

    /**********************************************
     * Function Name : make emsa pss
     * Parameter : msgHash                  - message hash to sign
     *             emBits                   - emBits
     * Description : make emsa pss
     **********************************************/
    private byte[] makeEmsaPss(byte[] msgHash, int emBits) throws Exception {
        if (msgHash == null) {
            throw new Exception("makeEMSA_PSS error : hash is null");
        } else if (emBits < (8 * msgHash.length * 2 + 9)) {
            // emBits must be at least 16 * hashLen + 9, which is 521 for a 32-byte hash;
            // signInternal passes 2048.
            throw new Exception("makeEMSA_PSS error : invlid emBits[" + emBits + "]");
        }

        int idx = 0;
        // With emBits 2048, emLen is 256 bytes, and the salt length is fixed at 32, the SHA-256
        // output size.
        int emLen = emBits / 8;
        int sLen = 32;

        byte[] msgEmsaPss = null;

        byte[] salt = new byte[sLen];
        // A fresh random salt on each call makes every encoding different, and the retry loop in
        // signInternal depends on that.
        new SecureRandom().nextBytes(salt);

        try {
            // M' = (0x) 00 00 00 00 00 00 00 00 || mHash || salt
            MessageDigest m2 = MessageDigest.getInstance("SHA-256");
            // M' is eight zero bytes, then the hash, then the salt; H is the SHA-256 of M'.
            for (int i = 0; i < 8; i++) {
                m2.update((byte)0x00);
            }

            m2.update(msgHash);
            m2.update(salt);

            // Generate H as message digest of M'
            byte[] h = m2.digest();

            // DB = PS || 01 || salt
            // PS - zero padding
            byte[] maskedDB = new byte[emLen - h.length - 1];
            // maskedDB is 256 - 32 - 1 = 223 bytes: zeros, then 0x01 at index 190, then the salt
            // at indices 191 to 222.
            maskedDB[maskedDB.length - salt.length - 1] = (byte)0x01;
            System.arraycopy(salt, 0, maskedDB, maskedDB.length - salt.length, salt.length);

            // maskedDB = DB xor mgf1(h, emLen - hLen - 1)
            byte[] maskedSeed = mgf1(h, maskedDB.length);

            // The DB bytes are XORed with the 223-byte MGF1 mask derived from H.
            for (idx = 0; idx < maskedDB.length; idx++) {
                maskedDB[idx] = (byte)(maskedDB[idx] ^ maskedSeed[idx]);
            }

            // For emBits 2048, zeroBits is 0, so mask is 0xFF and the first byte keeps all of its
            // bits.
            byte zeroBits = (byte)((8 * emLen) - emBits);
            byte mask = (byte)((0x01 << (8 - zeroBits)) - 1);
            maskedDB[0] = (byte)(maskedDB[0] & mask);

            // EM = maskedDB || H || bc
            msgEmsaPss = new byte[emLen];
            // EM is maskedDB (223 bytes), then H (32), then 0xBC, giving 256 bytes.
            System.arraycopy(maskedDB, 0, msgEmsaPss, 0, maskedDB.length);
            System.arraycopy(h, 0, msgEmsaPss, maskedDB.length, h.length);
            msgEmsaPss[msgEmsaPss.length - 1] = (byte)0xBC;

        } catch (NoSuchAlgorithmException e) {
            throw new Exception("makeEMSA_PSS error : " + e.getMessage());
        }

        return msgEmsaPss; // return emsa
    }

    /**********************************************
     * Function Name : make emsa v1.5
     * Parameter : msgHash                    - message hash to sign
     * Description : make emsa v1.5
     **********************************************/
    private byte[] makeEmsaV15(byte[] msgHash) throws Exception {
        if (msgHash == null) {
            throw new Exception("makeEMSA_V15 error : hash is null");
        }
        
        // OID
        // sequence = 0x30, length, sequence = 0x30, length, oid_type = 0x06, oid_len, oid_value1, oid_value2, null = 0x05, 0x00
        // octet string = 0x04, hashLen, hashData (256bit)

        // const in der encoded val including AlgorithmIdentifier of RSA and digest 
        // sequence = 0x30, length
        // sequence = 0x30, length
        // oid = 0x06, oid_len, oid_value (= sha-256)
        // null = 0x05, 0x00
        byte[] T = new byte[] { 0x30, 0x31, 0x30, 0x0D,
                                0x06, 0x09, 0x60, (byte)0x86, 0x48, 0x01, 0x65, 0x03, 0x04, 0x02, 0x01, 0x05, 0x00,
                                0x04, 0x20 };

        byte[] Em = new byte[256];

        // generate emsa_v1.5
        Em[0] = 0x00;
        Em[1] = 0x01;
        int idx = 2;
        for (; idx < 204; idx++) {
            Em[idx] = (byte)0xFF;
        }
        Em[idx++] = (byte)0x00;

        // add const value
        System.arraycopy(T, 0, Em, idx, T.length);
        idx += T.length;

        // add msgHash
        System.arraycopy(msgHash, 0, Em, idx, msgHash.length);

        return Em; // returns encoded message
    }

    /**********************************************
     * Function Name : wipe
     * Parameter : buff                    - memory to clear
     * Description : Clear Security Memory
     **********************************************/
    private void wipe(byte[] buff) {
        // A null buffer is ignored, so callers can wipe unconditionally, including arrays that
        // were never assigned.
        if (buff == null) {
            return;
        }

        int len = buff.length;

        // masking
        for (int i = 0; i < len; i++) {
            buff[i] = 0x00;
        }
    }

    /**********************************************
     * Function Name : Mask Generation Function ver 1
     * Parameter : mgfSeed             - seed value
     *             maskLen             - len of mask value
     * Description : Mask Generation Function ver 1
     **********************************************/
    private byte[] mgf1(byte[] mgfSeed, int maskLen) throws Exception {
        if (mgfSeed == null) {
            throw new Exception("mgf1 error : invalid MGF seed");
        }

        // init
        int count = maskLen / 32;
        // The block count is rounded up to whole 32-byte SHA-256 outputs. A 223-byte mask needs 7
        // blocks: 6 full ones plus 31 bytes from the last.
        if (maskLen % 32 != 0) {
            count++;
        }

        int idx2 = 0;

        byte[] T = new byte[maskLen];

        // generate Mask
        for (int i = 0; i < count; i++) {
            byte[] C = null;

            try {
                MessageDigest m1 = MessageDigest.getInstance("SHA-256");
                m1.update(mgfSeed);
                // The block counter is appended as 4 bytes, most significant first.
                m1.update((byte)(i >>> 24));
                m1.update((byte)(i >>> 16));
                m1.update((byte)(i >>> 8));
                m1.update((byte)(i));
                C = m1.digest();

            } catch (NoSuchAlgorithmException e) {
                throw new Exception("mgf1 error : " + e.getMessage());
            }

            // The last block is cut to the remaining bytes. idx2 may then pass maskLen, but that
            // happens only on the final iteration.
            if ((C.length + idx2) > maskLen) {
                System.arraycopy(C, 0, T, idx2, maskLen - idx2);

            } else {
                System.arraycopy(C, 0, T, idx2, C.length);
            }

            idx2 += C.length;
        }

        return T; // return created mask
    }

    /**********************************************
     * Function Name : put auth key pair enc
     * Parameter : authIndex               - authenticatorIndex
     *             pin                     - pin to verify
     *             pubKey                  - pubKey to put
     *             privateKey              - privateKey to put
     * Description : put auth key pair enc
     **********************************************/
    private void putAuthKeyPairEnc(int authIndex, byte[] pin, byte[] pubKey, byte[] privateKey) throws Exception {
        if (authIndex <= 0 || authIndex > 5) {
            throw new Exception("putAuthKeyPairEnc error : invalid authenticatorIndex num[" + authIndex + "]");
        }
        if (pin == null) {
            throw new Exception("putAuthKeyPairEnc error : pin is null");
        }

        // verify pin
        internalVerifyPin(authIndex, pin);

        // internalVerifyPin has already done the handshake when needed; encryptAes below relies on
        // it.
        if (!this.handshakeDone) {
            setHandshake();
        }
        
        // write public key
        int flag = pubKey.length / 239;
        // Data goes in 239-byte slices because each encrypts to exactly 240 bytes, which fits the
        // one-byte Lc. A 262-byte public key gives one full slice plus a 23-byte remainder that
        // encrypts to 32 bytes.
        int remain = pubKey.length % 239;
        int offset = 0;

        while (flag > 0) {
            byte[] pubKeyEnc = encryptAes(pubKey, offset, 239);

            byte[] apdu = new byte[pubKeyEnc.length + 5];
            // -112 and 72 are 0x90 and 0x48 as signed bytes. P1 = authIndex | 0x80 marks public
            // key data, and P2 is 0x01.
            apdu[0] = -112;
            apdu[1] = 72;
            apdu[2] = (byte)(authIndex | 128);
            apdu[3] = 0x01;
            apdu[4] = (byte)pubKeyEnc.length;
            System.arraycopy(pubKeyEnc, 0, apdu, 5, pubKeyEnc.length);

            // Continuation slices replace P1 and P2 with bytes 2 and 3 of intToByte(offset), so
            // they carry the offset instead of the index and flags. If byte 0 or 1 is positive,
            // the method throws.
            if (offset > 0) {
                byte[] temp = USIMAgentErrorCase.intToByte(offset);
                if (temp[0] > 0x00 || temp[1] > 0x00) {
                    throw new Exception("putAuthKeyPair error : input is too long");
                }

                apdu[2] = temp[2];
                apdu[3] = temp[3];
            }

            byte[] resp = agent.sendAPDU(apdu);
            wipe(apdu);

            try {
                USIMAgentErrorCase.checkResponseCode(resp);

            } catch (Exception e) {
                throw new Exception("putAuthKeyPairEnc error : " + e.getMessage());
            }

            // The offset advances by the plaintext slice size, not by the 240-byte ciphertext
            // size.
            offset += 239;
            flag -= 1;
        }

        if (remain > 0) {
            byte[] pubKeyEnc = encryptAes(pubKey, offset, remain);

            byte[] apdu = new byte[pubKeyEnc.length + 5];
            apdu[0] = -112;
            apdu[1] = 72;
            apdu[2] = (byte)(authIndex | 128);
            apdu[3] = 0x01;
            apdu[4] = (byte)pubKeyEnc.length;
            System.arraycopy(pubKeyEnc, 0, apdu, 5, pubKeyEnc.length);

            if (offset > 0) {
                byte[] temp = USIMAgentErrorCase.intToByte(offset);
                if (temp[0] > 0x00 || temp[1] > 0x00) {
                    throw new Exception("putAuthKeyPairEnc error : input is too long");
                }

                apdu[2] = temp[2];
                apdu[3] = temp[3];
            }

            byte[] resp = agent.sendAPDU(apdu);
            wipe(apdu);

            try {
                USIMAgentErrorCase.checkResponseCode(resp);

            } catch (Exception e) {
                throw new Exception("putAuthKeyPairEnc error : " + e.getMessage());
            }
        }

        // write private key
        flag = privateKey.length / 239;
        // The private key uses the same slicing. A 642-byte blob gives slices at offsets 0 and 239
        // and a 164-byte remainder at 478, which encrypts to 176 bytes.
        remain = privateKey.length % 239;
        offset = 0;

        while (flag > 0) {
            byte[] pk = encryptAes(privateKey, offset, 239);

            int idx = 0;
            int apduLen = 5 + pk.length;
            byte[] apdu = new byte[apduLen];
            apdu[idx++] = (byte)0x90; // CLA
            apdu[idx++] = 0x48; // INS
            // P1 also sets 0x40 to mark private key data; for index 2 the first slice uses P1
            // 0xC2.
            apdu[idx++] = (byte)(authIndex | 0x80 | 0x40); // P1
            apdu[idx++] = 0x01; // P2
            apdu[idx++] = (byte)(0xFF & pk.length); // data len

            System.arraycopy(pk, 0, apdu, idx, pk.length);

            // continuation blocks carry the offset in P1/P2
            if (offset > 0) {
                byte[] temp = USIMAgentErrorCase.intToByte(offset);
                if (temp[0] > 0x00 || temp[1] > 0x00) {
                    throw new Exception("putAuthKeyPairEnc error : input is too long");
                }
    
                apdu[2] = temp[2];
                apdu[3] = temp[3];
            }

            byte[] resp = agent.sendAPDU(apdu);
            wipe(apdu);

            try {
                USIMAgentErrorCase.checkResponseCode(resp);

            } catch (Exception e) {
                throw new Exception("putAuthKeyPairEnc error : " + e.getMessage());
            }

            offset += 239;
            flag -= 1;
        }

        if (remain > 0) {
            byte[] pk = encryptAes(privateKey, offset, remain);

            byte[] apdu = new byte[pk.length + 5];
            apdu[0] = -112;
            apdu[1] = 72;
            apdu[2] = (byte)(authIndex | 128 | 64);
            apdu[3] = 0x01;
            apdu[4] = (byte)pk.length;
            System.arraycopy(pk, 0, apdu, 5, pk.length);

            if (offset > 0) {
                byte[] temp = USIMAgentErrorCase.intToByte(offset);
                if (temp[0] > 0x00 || temp[1] > 0x00) {
                    throw new Exception("putAuthKeyPairEnc error : input is too long");
                }

                apdu[2] = temp[2];
                apdu[3] = temp[3];
            }

            byte[] resp = agent.sendAPDU(apdu);
            wipe(apdu);

            try {
                USIMAgentErrorCase.checkResponseCode(resp);

            } catch (Exception e) {
                throw new Exception("putAuthKeyPairEnc error : " + e.getMessage());
            }
        }

        // finish put authentication keypair
        byte[] apdu = new byte[] { (byte)0x90, 0x49, (byte)authIndex, 0x00 };
        // The closing command, INS 0x49 with P1 = authIndex and no data, ends the upload; only its
        // status word is checked.
        byte[] resp = agent.sendAPDU(apdu);
        wipe(apdu);

        try {
            USIMAgentErrorCase.checkResponseCode(resp);

        } catch (Exception e) {
            throw new Exception("putAuthKeyPairEnc error : " + e.getMessage());
        }
    }

    /**********************************************
     * Function Name : put internal auth pair
     * Parameter : authIndex               - authenticatorIndex
     *             pin                     - pin to verify
     *             pubKey                  - pubKey to put
     *             privateKey              - privateKey to put
     * Description : put internal auth pair
     **********************************************/
    private void putInternalAuthKeyPair(int authIndex, byte[] pin, byte[] pubKey, byte[] privateKey) throws Exception {
        if (authIndex <= 0 || authIndex > 5) {
            throw new Exception("putInternalAuthKeyPair error : invalid PIN num[" + authIndex + "]");
        }
        if (pin == null) {
            throw new Exception("putInternalAuthKeyPair error : pin is null");
        }

        // verify pin
        internalVerifyPin(authIndex, pin);

        if (!this.handshakeDone) {
            setHandshake();
        }
        
        // write public key
        HexUtil.printHex("pubkey", pubKey);
        int flag = pubKey.length / 240;
        int remain = pubKey.length % 240;
        int offset = 0;

        if (DEBUG) {
            Log.i(TAG, "flag : " + flag);
            Log.i(TAG, "remain : " + remain);
        }

        while (flag > 0) {
            byte[] apdu = new byte[5 + 240];
            apdu[0] = -112;
            apdu[1] = 72;
            apdu[2] = (byte)(authIndex | 128);
            apdu[3] = 0x00;
            apdu[4] = -16;
            System.arraycopy(pubKey, offset, apdu, 5, 240);

            if (offset > 0) {
                byte[] temp = USIMAgentErrorCase.intToByte(offset);
                if (temp[0] > 0x00 || temp[1] > 0x00) {
                    throw new Exception("putAuthKeyPair error : input is too long");
                }

                apdu[2] = temp[2];
                apdu[3] = temp[3];
            }

            byte[] resp = agent.sendAPDU(apdu);
            wipe(apdu);

            try {
                USIMAgentErrorCase.checkResponseCode(resp);

            } catch (Exception e) {
                throw new Exception("putAuthKeyPair error : " + e.getMessage());
            }

            offset += 240;
            flag -= 1;
        }

        if (remain > 0) {
            byte[] apdu = new byte[5 + remain];
            apdu[0] = -112;
            apdu[1] = 72;
            apdu[2] = (byte)(authIndex | 128);
            apdu[3] = 0x00;
            apdu[4] = (byte)remain;
            System.arraycopy(pubKey, offset, apdu, 5, remain);

            if (offset > 0) {
                byte[] temp = USIMAgentErrorCase.intToByte(offset);
                if (temp[0] > 0x00 || temp[1] > 0x00) {
                    throw new Exception("putAuthKeyPair error : input is too long");
                }

                apdu[2] = temp[2];
                apdu[3] = temp[3];
            }

            byte[] resp = agent.sendAPDU(apdu);
            wipe(apdu);

            try {
                USIMAgentErrorCase.checkResponseCode(resp);

            } catch (Exception e) {
                throw new Exception("putAuthKeyPair error : " + e.getMessage());
            }
        }

        // write private key
        flag = privateKey.length / 240;
        remain = privateKey.length % 240;
        offset = 0;

        while (flag > 0) {
            byte[] apdu = new byte[5 + 240];
            apdu[0] = -112;
            apdu[1] = 72;
            apdu[2] = (byte)(authIndex | 128 | 64);
            apdu[3] = 0x00;
            apdu[4] = -16;
            System.arraycopy(privateKey, offset, apdu, 5, 240);

            if (offset > 0) {
                byte[] temp = USIMAgentErrorCase.intToByte(offset);
                if (temp[0] > 0x00 || temp[1] > 0x00) {
                    throw new Exception("putAuthKeyPair error : input is too long");
                }

                apdu[2] = temp[2];
                apdu[3] = temp[3];
            }

            byte[] resp = agent.sendAPDU(apdu);
            wipe(apdu);

            try {
                USIMAgentErrorCase.checkResponseCode(resp);

            } catch (Exception e) {
                throw new Exception("putAuthKeyPair error : " + e.getMessage());
            }

            offset += 240;
            flag -= 1;
        }

        if (remain > 0) {
            byte[] apdu = new byte[5 + remain];
            apdu[0] = -112;
            apdu[1] = 72;
            apdu[2] = (byte)(authIndex | 128 | 64);
            apdu[3] = 0x00;
            apdu[4] = (byte)remain;
            System.arraycopy(privateKey, offset, apdu, 5, remain);

            if (offset > 0) {
                byte[] temp = USIMAgentErrorCase.intToByte(offset);
                if (temp[0] > 0x00 || temp[1] > 0x00) {
                    throw new Exception("putAuthKeyPair error : input is too long");
                }

                apdu[2] = temp[2];
                apdu[3] = temp[3];
            }

            byte[] resp = agent.sendAPDU(apdu);
            wipe(apdu);

            try {
                USIMAgentErrorCase.checkResponseCode(resp);

            } catch (Exception e) {
                throw new Exception("putAuthKeyPair error : " + e.getMessage());
            }
        }

        // finish put authentication keypair
        byte[] apdu = new byte[] { (byte)0x90, 0x49, (byte)authIndex, 0x00 };
        byte[] resp = agent.sendAPDU(apdu);
        wipe(apdu);

        try {
            USIMAgentErrorCase.checkResponseCode(resp);

        } catch (Exception e) {
            throw new Exception("putAuthKeyPair error : " + e.getMessage());
        }
    }

    /**********************************************
     * Function Name : put pin
     * Parameter : authIndex                  - authenticatorIndex
     *             pin                        - pin to put
     * Description : put pin
     **********************************************/
    private void putPin(int authIndex, byte[] pin) throws Exception {
        if (authIndex <= 0 || authIndex > 5) {
            throw new Exception("putPin error : invalid authenticatorIndex num[" + authIndex + "]");
        }
        if (pin == null) {
            throw new Exception("putPin error : pin is null");
        }

        // Needed because encryptAes uses the handshake key; from changePin this is already done by
        // the preceding internalVerifyPin.
        if (!this.handshakeDone) {
            setHandshake();
        }

        // put pin to card
        byte[] pinEnc = encryptAes(pin, 0, pin.length);
        byte[] apdu = new byte[pinEnc.length + 5];
        // -112 and 36 are 0x90 and 0x24. P1 = authIndex, P2 is 0x02, and the data is the
        // AES-encrypted PIN.
        apdu[0] = -112;
        apdu[1] = 36;
        apdu[2] = (byte)authIndex;
        apdu[3] = 0x02;
        apdu[4] = (byte)pinEnc.length;
        System.arraycopy(pinEnc, 0, apdu, 5, pinEnc.length);
        byte[] resp = agent.sendAPDU(apdu);
        wipe(apdu);
        
        try {
            USIMAgentErrorCase.checkResponseCode(resp);

        } catch (Exception e) {
            throw new Exception("putPin error : " + e.getMessage());
        }
    }

    /**********************************************
     * Function Name : set handshake
     * Parameter : none
     * Description : set handshake
     **********************************************/
    private void setHandshake() throws Exception {
        SecureRandom random = new SecureRandom();
        byte[] buffRand = new byte[this.keyBuffer.length];

        random.nextBytes(buffRand);
        // Picks an offset from 1 to 32 in the random buffer and stores it in the last byte. For
        // example, a first byte of 0xC5 gives 0x45 = 69, and 69 % 32 + 1 = 6.
        int byteIdx = ((int)(buffRand[0] & 0x7F) % 32) + 1;
        buffRand[this.keyBuffer.length - 1] = (byte)byteIdx;

        try {
            // generate temporary rsa key pair
            KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
            // A temporary 1024-bit RSA pair is created; its public modulus goes to the card, and
            // its private key decrypts the card's reply.
            kpg.initialize(1024);

            KeyPair keyPair = kpg.genKeyPair();
            PublicKey publicKey = keyPair.getPublic();
            PrivateKey privateKey = keyPair.getPrivate();

            KeyFactory kf = KeyFactory.getInstance("RSA");
            RSAPublicKeySpec pub = (RSAPublicKeySpec)kf.getKeySpec(publicKey, RSAPublicKeySpec.class);

            byte[] N = null;
            byte[] temp = pub.getModulus().toByteArray();
            // A full 1024-bit modulus has its top bit set, so toByteArray yields 129 bytes with a
            // leading sign byte, which is dropped to leave 128.
            if (temp.length == 129) {
                N = new byte[temp.length - 1];
                System.arraycopy(temp, 1, N, 0, N.length);

            } else {
                N = new byte[temp.length];
                System.arraycopy(temp, 0, N, 0, N.length);
            }

            int idx = 0;
            // The data is the 128-byte modulus followed by the 16 random bytes at byteIdx, so Lc
            // is 0x90 = 144 and the APDU is 149 bytes.
            byte[] apdu = new byte[5 // apdu header
                            + 128
                            + blockSize];
            apdu[idx++] = 0x00; // class
            apdu[idx++] = (byte)0xB4; // ins
            apdu[idx++] = 0x00; // p1
            apdu[idx++] = 0x01; // p2
            apdu[idx++] = (byte)0x90; // data len
            System.arraycopy(N, 0, apdu, idx, 128);

            // Index 133 is right after the 5-byte header and the 128-byte modulus.
            System.arraycopy(buffRand, byteIdx, apdu, 133, blockSize);

            byte[] resp = agent.sendAPDU(apdu);
            try {
                USIMAgentErrorCase.checkResponseCode(resp);

            } catch (Exception e) {
                throw new Exception("setHandshake error : " + e.getMessage());
            }

            int length = resp.length - 2;
            byte[] temp2 = new byte[length];
            System.arraycopy(resp, 0, temp2, 0, length);

            // The response data without its status word is decrypted with the temporary private
            // key, using the provider's default RSA transformation.
            Cipher cipher = Cipher.getInstance("RSA");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            byte[] decrypted = cipher.doFinal(temp2);

            // mix card response into key buffer
            for (int i = 0; i < 16; i++) {
                // The last 16 bytes of the plaintext are XORed into the same 16 bytes that were
                // sent, so the key material depends on both the host's random bytes and the card's
                // reply.
                buffRand[byteIdx + i] = (byte)(buffRand[byteIdx + i] ^ decrypted[(decrypted.length - 16) + i]);
            }

            // The mixed buffer, still holding the offset in its last byte, goes through codec
            // before being stored. deriveAesKey later reads its offset from the last byte of codec
            // output.
            this.keyBuffer = ElementManager.getInstance().codec(buffRand);
            this.handshakeDone = true;
        } catch (Exception e) {
            // Every failure is rewrapped with its message only, and handshakeDone stays false.
            throw new Exception(e.getMessage());
        }
    }

    /**********************************************
     * Function Name : sign internal
     * Parameter : authIndex                  - authenticatorIndex
     *             pin                        - pin to verify
     *             signData                   - data to sign
     *             signType                   - type of sign (0 : auth / 1 : attestation)
     * Description : signature of pki authentication
     **********************************************/
    private byte[] signInternal(int authIndex, byte[] pin, byte[] signData, byte signType) throws Exception {
        if (authIndex <= 0 || authIndex > 5) {
            throw new Exception("sign error : invalid PIN num[" + authIndex + "]");
        }
        if (signData == null) {
            throw new Exception("sign error : pin is null");
        }
        if (!(signType == 0 || signType == 1)) {
            throw new Exception("sign error : invalid sign mode");
        }

        // verify pin
        internalVerifyPin(authIndex, pin);

        if (DEBUG) {
            Log.i(TAG, "ALG_MODE : " + algMode);
        }

        byte[] signMsg = null;

        // sign to keypair
        if (algMode == 1) {
            // Card-side path: INS 0x2B with P1 = authIndex and P2 = signType opens a signing
            // session before any data is sent.
            byte[] apdu = new byte[] { (byte)0x90, 0x2B, (byte)authIndex, signType };
            byte[] resp = agent.sendAPDU(apdu);
            wipe(apdu);

            try {
                USIMAgentErrorCase.checkResponseCode(resp);

            } catch (Exception e) {
                throw new Exception("sign error : " + e.getMessage());
            }

            if (!this.handshakeDone) {
                setHandshake();
            }

            // The loop runs flag + 1 times. A 300-byte input sends slices of 239 and 61 bytes (240
            // and 64 bytes encrypted). An exact multiple of 239 ends with an empty slice that
            // encrypts to a single 16-byte block.
            int flag = signData.length / 239;
            int remain = signData.length % 239;
            int offset = 0;

            for (int i = 0; i < flag + 1; i++) {
                byte[] signDataEnc = null;

                if (i == flag) {
                    signDataEnc = encryptAes(signData, offset, remain);
                } else {
                    signDataEnc = encryptAes(signData, offset, 239);
                }

                apdu = new byte[5 + signDataEnc.length];
                apdu[0] = (byte)0x90;
                // Every slice uses INS 0x2C with P1 0x01 and P2 0x00. No offset is sent, so slices
                // must arrive in order.
                apdu[1] = 0x2C;
                apdu[2] = 0x01;
                apdu[3] = 0x00;
                apdu[4] = (byte)signDataEnc.length;
                System.arraycopy(signDataEnc, 0, apdu, 5, signDataEnc.length);
                wipe(resp);
                resp = agent.sendAPDU(apdu);
                wipe(apdu);

                try {
                    USIMAgentErrorCase.checkResponseCode(resp);

                } catch (Exception e) {
                    throw new Exception("sign error : " + e.getMessage());
                }

                offset += 239;
            }

            // INS 0x2D with Le 0x48 (72) fetches the signature, and any non-empty response is
            // accepted.
            apdu = new byte[] { (byte)0x90, 0x2D, 0x00, 0x00, 0x48 };
            wipe(resp);
            resp = agent.sendAPDU(apdu);
            wipe(apdu);

            try {
                USIMAgentErrorCase.checkResponseCode(resp);

            } catch (Exception e) {
                throw new Exception("sign error : " + e.getMessage());
            }

            int signMsgLen = resp.length - 2;

            if (signMsgLen <= 0) {
                throw new Exception("sign error : invalid sign length[" + signMsgLen + "]");
            }

            signMsg = new byte[signMsgLen];
            System.arraycopy(resp, 0, signMsg, 0, signMsgLen);
            wipe(resp);

        } else {
            byte[] sigmsgOut = new byte[256];
            MessageDigest msgDigest = null;

            try {
                // Host-side RSA path: the data is hashed with SHA-256 and PSS-encoded here, and
                // the card returns the 256-byte signature in two 128-byte halves.
                msgDigest = MessageDigest.getInstance("SHA-256");

            } catch (NoSuchAlgorithmException e2) {
                throw new Exception("sign error : " + e2.getMessage());
            }

            msgDigest.update(signData);
            signData = msgDigest.digest();

            // RSA Sign
            byte[] KeyID;

            if (signType == 0) {
                // For authentication, KeyID is the DER public key from getPubKey in mode 0. Only
                // its byte 3 is consulted below, plus byte 4 when byte 3 is 0xFF.
                KeyID = getPubKey(authIndex, (byte) 0);
            } else {
                // For attestation, only indices 1 to 3 have fixed KeyID values; any other index
                // throws before the sign APDUs are sent.
                KeyID = new byte[5];
                if (authIndex == 1) {
                    KeyID[3] = (byte)0xCB;
                } else if (authIndex == 2) {
                    KeyID[3] = (byte)0xDE;
                } else if (authIndex == 3) {
                    KeyID[3] = (byte)0xC6;
                } else {
                    throw new Exception("sign error : no attestation key for index[" + authIndex + "]");
                }
            }

            boolean isValid = true;

            byte[] doMsg = null;
            // Each makeEmsaPss call draws a new salt, so the loop retries with a fresh encoding.
            // An encoding is accepted only when its byte 0 is below 0x80 and below KeyID[3],
            // compared unsigned.
            do {
                doMsg = makeEmsaPss(signData, 2048);

                if ((KeyID[3] & 0xFF) == 0xFF) {
                    if ((doMsg[0] & 0xFF) != 0xFF || (doMsg[1] & 0xFF) >= KeyID[4]) {
                        isValid = false;

                    } else {
                        isValid = true;
                    }

                } else {
                    if ((doMsg[0] & 0xFF) >= 0x80 || (doMsg[0] & 0xFF) >= (KeyID[3] & 0xFF)) {
                        isValid = false;

                    } else {
                        isValid = true;
                    }
                }
            } while (!isValid);

            // The APDU is a 5-byte header, EM bytes 1 to 255 as data and a trailing Le 0x80: 5 +
            // 255 + 1 = 261 bytes.
            byte[] apdu = new byte[5 + (doMsg.length - 1) + 1];
            apdu[0] = (byte)0x90;
            apdu[1] = 0x2A;
            // P1 = authIndex | signType << 6, so index 2 gives 0x02 for authentication and 0x42
            // for attestation. P2 carries EM byte 0, because Lc 0xFF leaves room for only the
            // other 255 bytes.
            apdu[2] = (byte)(authIndex | signType << 6);
            apdu[3] = doMsg[0];
            apdu[4] = (byte)0xFF;
            System.arraycopy(doMsg, 1, apdu, 5, doMsg.length - 1);
            apdu[apdu.length - 1] = (byte)0x80;

            byte[] resp = agent.sendAPDU(apdu);
            wipe(apdu);

            try {
                USIMAgentErrorCase.checkResponseCode(resp);

            } catch (Exception e) {
                throw new Exception("sign error : " + e.getMessage());
            }

            int length = resp.length - 2;

            // Each half must be exactly 128 bytes; this first half fills sigmsgOut[0..127].
            if (length == 0x80) {
                System.arraycopy(resp, 0, sigmsgOut, 0, length);
                wipe(resp);
            } else {
                throw new Exception("sign error : " + "invalid sign length[" + length + "]");
            }

            apdu = new byte[5 + (doMsg.length - 1) + 1];
            apdu[0] = (byte)0x90;
            apdu[1] = 0x2A;
            // The same request with 0x80 added to P1 (0xC2 for attestation at index 2) returns the
            // second 128 bytes, which fill sigmsgOut[128..255].
            apdu[2] = (byte)(authIndex | signType << 6 | 0x80);
            apdu[3] = doMsg[0];
            apdu[4] = (byte)0xFF;
            System.arraycopy(doMsg, 1, apdu, 5, doMsg.length - 1);
            apdu[apdu.length - 1] = (byte)0x80;

            resp = agent.sendAPDU(apdu);
            wipe(apdu);

            try {
                USIMAgentErrorCase.checkResponseCode(resp);

            } catch (Exception e) {
                throw new Exception("sign error : " + e.getMessage());
            }

            length = resp.length - 2;

            if (length == 0x80) {
                System.arraycopy(resp, 0, sigmsgOut, length, length);
                wipe(resp);

            } else {
                throw new Exception("sign error : " + "invalid sign length[" + length + "]");
            }

            // The output is 04 82 01 00 followed by the 256-byte signature, 260 bytes in all.
            signMsg = new byte[4 + 256];
            signMsg[0] = 0x04;
            signMsg[1] = (byte)0x82;
            signMsg[2] = 0x01;
            signMsg[3] = 0x00;
            System.arraycopy(sigmsgOut, 0, signMsg, 4, sigmsgOut.length);
            wipe(sigmsgOut);
        }

        // error check
        if (signMsg[0] == 0x00 && signMsg[1] == 0x00) {
            // Only the card-side result can fail this check, because the RSA path output always
            // starts with 0x04.
            throw new Exception("sign error : invalid sign data");
        }

        return signMsg;
    }

    /**********************************************
     * Function Name : unblock pin
     * Parameter : authIndex           - authenticatorIndex
     * Description : unblock pin 
     **********************************************/
    private void unblockPin(int authIndex) throws Exception {
        if (DEBUG) {
            Log.i(TAG, "unblockPin index : " + authIndex);
        }

        // get master key
        NativeKey nativeKey = new NativeKey();
        byte[] mKey = null;

        // The master key comes from NativeKey as a hex string and is decoded before use.
        mKey = HexUtil.decode(nativeKey.getMasterKey());

        // error check
        if (authIndex < 0 || authIndex > 5) {
            // This check accepts 0 as well as 1 to 5.
            throw new Exception("unblockPin error : invalid index : " + authIndex);
        }

        if (!this.handshakeDone) {
            setHandshake();
        }
        
        // encrypt mKey and initialize
        byte[] mKeyEnc = new byte[0];

        // If decoding yields null, an empty data field with Lc 0 is sent.
        if (mKey != null) {
            mKeyEnc = encryptAes(mKey, 0, mKey.length);
        }

        byte[] apdu = new byte[mKeyEnc.length + 5];
        // -112 and 20 are 0x90 and 0x14. P1 = authIndex and P2 is 0x02, as in the PIN commands.
        apdu[0] = -112;
        apdu[1] = 20;
        apdu[2] = (byte)authIndex;
        apdu[3] = 2;
        apdu[4] = (byte)mKeyEnc.length;
        System.arraycopy(mKeyEnc, 0, apdu, 5, mKeyEnc.length);
        
        try {
            // Only the response's status word is checked; any error propagates to the caller,
            // which handles disconnecting.
            USIMAgentErrorCase.checkResponseCode(agent.sendAPDU(apdu));

        } catch (Exception e) {
            throw e;
        }
    }
}
