/*
 * Hands out one of two IASMManager implementations from a single shared ASMManager, choosing by
 * the runtime type of the Android Context passed in. The singleton builds both implementations
 * once, so every getManager call with the same kind of context returns the same object. The
 * element-side implementation answers every metadata query with a fixed empty, zero, false or null
 * value, and forwards only the public-key lookup to the inner implementation held by the same
 * singleton.
 */
package com.priralio.fido.asm;

import android.content.Context;

import com.priralio.fido.asm.process.ASMContext;
import com.priralio.fido.element.ElementContext;

import java.security.PublicKey;
import java.util.HashMap;

public final class ASMManager {

    private static final String TAG = "ASMManager";
    /**
     * Created on the first getInstance call and then returned to every later caller.
     */
    private static ASMManager instance;


    private InnerASMManager innerManager;
    private ASMManagerForElement elementManager;


    /**
     * Private so instances come only from getInstance; both managers are built here, before any
     * getManager call can ask for them.
     */
    private ASMManager() {
        this.innerManager = new InnerASMManager();
        this.elementManager = new ASMManagerForElement();
    }

    public static ASMManager getInstance() {
        if (instance == null) {
            instance = new ASMManager();
        }

        return instance;
    }

    /**
     * Returns null for a null context and for any context that is neither an ElementContext nor an
     * ASMContext, so callers must check the result before use.
     */
    public IASMManager getManager(Context context) {
        if (context == null) {
            return null;
        }

        // ElementContext is tested first, so a context that is an instance of both types gets the
        // element manager.
        if (context instanceof ElementContext) {
            return this.elementManager;
        } else if (context instanceof ASMContext) {
            return this.innerManager;
        } else {
            return null;
        }
    }

    public static void clear() {
    }

    /**
     * Most queries take an authenticator index plus a request byte; getValidAuthenticatorIndex and
     * the two setters take no index, and getPubKeyFromCertByteArray takes only an index and is the
     * one method declared to throw.
     */
    public interface IASMManager {

        Integer[] getValidAuthenticatorIndex();

        short getMaxKeyHandles(int index, byte dispatchID);

        String getAAID(int index, byte requestID);

        String getDescription(int index, byte requestID);

        short getKeyProtection(int index, byte requestID);

        short getMatcherProtection(int index, byte requestID);

        int getAttachmentHint(int index, byte requestID);

        String getJsonVersion(int index, byte requestID);

        int getUserVerification(int index, byte requestID);

        HashMap<String, Integer> getDisplayPNGCharacteristics(int index, int displayIndex, byte requestID);

        String getTitle(int index, byte requestID);

        short getTCDisplay(int index, byte requestID);

        String getIcon(int index, byte requestID);

        String getDisplayContentType(int index, byte requestID);

        boolean isHasSetting(int index, byte requestID);

        short getAuthenticatorVersion(int index, byte requestID);

        int getDisplayPNGCharacteristicsLength(int index, byte requestID);

        boolean isUserEnrolled(int index, byte requestID);

        short getAuthenticatorType(int index, byte requestID);

        short getAuthenticationAlg(int index, byte requestID);

        short getPublicKeyAlgAndEncoding(int index, byte requestID);

        String getAssertionScheme(int index, byte requestID);


        boolean isRoamingAuthenticator(int index, byte requestID);

        void setAllowFingerPrint(boolean allow);

        void setAllowBiometric(boolean allow);

        boolean isAttestationTypeSupported(int index, int type, byte requestID);

        boolean isSecondFactorOnly(int index, byte requestID);

        int[] getAttestationTypes(int index, byte requestID);

        byte[][] getAttestationCerts(int index, byte requestID);

        PublicKey getPubKeyFromCertByteArray(int index) throws Exception;

    }

    /**
     * Non-static inner class, so each instance is bound to the enclosing ASMManager and can reach
     * its innerManager; apart from that one delegation, every method ignores its arguments.
     */
    class ASMManagerForElement implements IASMManager {

        private final String className = ASMManagerForElement.class.getSimpleName();

        @Override
        public Integer[] getValidAuthenticatorIndex() {
            // An empty array rather than null, so a caller looping over valid indices simply does
            // nothing.
            return new Integer[0];
        }

        @Override
        public short getMaxKeyHandles(int index, byte dispatchID) {
            return 0;
        }

        @Override
        public String getAAID(int index, byte requestID) {
            // String-valued queries here return null, so callers given this manager need a null
            // check on each of them.
            return null;
        }

        @Override
        public String getDescription(int index, byte requestID) {
            return null;
        }

        @Override
        public short getKeyProtection(int index, byte requestID) {
            return 0;
        }

        @Override
        public short getMatcherProtection(int index, byte requestID) {
            return 0;
        }

        @Override
        public int getAttachmentHint(int index, byte requestID) {
            return 0;
        }

        @Override
        public String getJsonVersion(int index, byte requestID) {
            return null;
        }

        @Override
        public int getUserVerification(int index, byte requestID) {
            return 0;
        }

        @Override
        public HashMap<String, Integer> getDisplayPNGCharacteristics(int index, int displayIndex, byte requestID) {
            // Returns null rather than an empty map.
            return null;
        }

        @Override
        public String getTitle(int index, byte requestID) {
            return null;
        }

        @Override
        public short getTCDisplay(int index, byte requestID) {
            return 0;
        }

        @Override
        public String getIcon(int index, byte requestID) {
            return null;
        }

        @Override
        public String getDisplayContentType(int index, byte requestID) {
            return null;
        }

        @Override
        public boolean isHasSetting(int index, byte requestID) {
            return false;
        }

        @Override
        public short getAuthenticatorVersion(int index, byte requestID) {
            return 0;
        }

        @Override
        public int getDisplayPNGCharacteristicsLength(int index, byte requestID) {
            return 0;
        }

        @Override
        public boolean isUserEnrolled(int index, byte requestID) {
            return false;
        }

        @Override
        public short getAuthenticatorType(int index, byte requestID) {
            return 0;
        }

        @Override
        public short getAuthenticationAlg(int index, byte requestID) {
            return 0;
        }

        @Override
        public short getPublicKeyAlgAndEncoding(int index, byte requestID) {
            return 0;
        }

        @Override
        public String getAssertionScheme(int index, byte requestID) {
            return null;
        }

        @Override
        public boolean isRoamingAuthenticator(int index, byte requestID) {
            return false;
        }

        /**
         * Both permission setters do nothing, so values set through this manager never change
         * later answers.
         */
        @Override
        public void setAllowFingerPrint(boolean allow) {
        }

        @Override
        public void setAllowBiometric(boolean allow) {
        }

        @Override
        public boolean isAttestationTypeSupported(int index, int type, byte requestID) {
            return false;
        }

        @Override
        public boolean isSecondFactorOnly(int index, byte requestID) {
            return false;
        }

        @Override
        public int[] getAttestationTypes(int index, byte requestID) {
            return new int[0];
        }

        @Override
        public byte[][] getAttestationCerts(int index, byte requestID) {
            // Zero-length outer array: no attestation certificates and no inner arrays to index.
            return new byte[0][];
        }

        @Override
        public PublicKey getPubKeyFromCertByteArray(int index) throws Exception {
            // Delegates to the inner manager, so the key comes from the same source whichever
            // context was used, and any exception it throws passes straight to the caller.
            return innerManager.getPubKeyFromCertByteArray(index);
        }
    }

}
