/*
 * Keeps one lazily created manager that builds the storage backends for the running Android
 * release and picks the active one. On M and later, getElement creates a memory backend and a mock
 * USIM backend and prefers the mock when it is usable. Below M, getElement creates only the real
 * USIM backend. The caller's context type decides what is returned: a shared proxy, the raw
 * backend, or null. The proxy reads the shared element field on every call, so it follows
 * whichever backend the latest getElement selected. Until getElement has run, the proxy's
 * forwarded calls return false, 0 or NONE.
 */
package com.priralio.fido.element;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.priralio.fido.api.ApiContext;
import com.priralio.fido.asm.process.ASMContext;
import com.priralio.fido.authenticator.AuthenticatorContext;
import com.priralio.fido.util.Logs;

public final class ElementManager {
    private static final String TAG = "ElementManager";

    /**
     * Created once and reused. It holds no backend of its own and always reads element at call
     * time.
     */
    private ElementForApi elementForApi;
    /**
     * clear sets this back to null, so the next getInstance builds a fresh manager with no cached
     * backends.
     */
    private static ElementManager instance;
    /**
     * The backend chosen by the most recent getElement call. It is null before that, and also when
     * the chosen backend failed to construct.
     */
    @Nullable
    private IElement element;

    /**
     * Each backend is cached after its first successful construction and reused by later
     * getElement calls.
     */
    @Nullable
    private MemoryElementImpl memoryElement;
    @Nullable
    private USIMMockElementImpl usimMockElement;
    @Nullable
    private USIMElementImpl usimElement;

    private ElementManager() {

    }

    /**
     * Clears each backend that exists and then drops every reference, including the singleton. The
     * memory field is touched only on M and later, the only releases where getElement creates it.
     */
    public static void clear() {
        if (instance != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (instance.memoryElement != null) {
                    instance.memoryElement.clear();
                }
                instance.memoryElement = null;
            }
            if (instance.usimMockElement != null) {
                instance.usimMockElement.clear();
            }
            instance.usimMockElement = null;
            if (instance.usimElement != null) {
                instance.usimElement.clear();
            }
            instance.usimElement = null;
            instance.element = null;
            instance.elementForApi = null;
        }
        instance = null;
    }

    /**
     * ElementManager 객체를 얻기 위해 호출한다.
     * @return ElementManager 인스턴스
     */
    public static ElementManager getInstance() {
        if (instance == null) {
            instance = new ElementManager();
        }
        return instance;
    }


    @RequiresApi(api = Build.VERSION_CODES.M)
    public void USIMToMemory() {
        if(usimMockElement != null) {
            usimMockElement.setUsableState(false);
        }
        if(memoryElement != null) {
            memoryElement.setUsableState(true);
        }
    }

    /**
     * XORs each input byte with the key byte at the same position modulo the key length. jj wraps
     * to 0 at key.length, so input index 17 uses key[1]. The output has the input's length, and
     * applying codec twice returns the original bytes. A null input throws NullPointerException at
     * bytes.length.
     */
    public byte[] codec(byte[] bytes) {
        // XOR key
        byte[] key = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        byte[] result = new byte[bytes.length];
        int jj = 0;
        for (int ii = 0; ii < bytes.length; ++ii, ++jj) {
            if (jj >= key.length) jj = 0;
            result[ii] = (byte) (bytes[ii] ^ key[jj]);
        }
        return result;
    }

    @Nullable
    public IElement getElement(Context context) {
        // A null context returns before any backend is built or selected.
        if (context == null) {
            Logs.vocLog("ELEMENT_MANAGER", "context is null");
            return null;
        }
        // Backends are built on the application context, not on the caller's context.
        Context appContext = context.getApplicationContext();

        if (appContext == null) {
            Logs.vocLog("ELEMENT_MANAGER", "ApplicationContext is null");
            return null;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A construction failure is logged and leaves the field null, so the next getElement
            // call tries again.
            try {
                if(memoryElement == null) {
                    memoryElement = new MemoryElementImpl(new ElementContext(appContext));
                }
            } catch (Exception e) {
                Log.getStackTraceString(e);
                Logs.vocLog("ELEMENT_MANAGER", Log.getStackTraceString(e));
            }

            try {
                if(usimMockElement == null) {
                    usimMockElement = new USIMMockElementImpl(new ElementContext(appContext));
                }
            } catch (Exception e) {
                Log.getStackTraceString(e);
                Logs.vocLog("ELEMENT_MANAGER", Log.getStackTraceString(e));
            }

            // When the mock USIM backend is missing or unusable, memoryElement is assigned
            // whatever its state. element is therefore null only if the memory backend also failed
            // to construct.
            boolean usimEnabled = usimMockElement != null && usimMockElement.isUsableState();
            boolean memoryEnabled = memoryElement != null && memoryElement.isUsableState();
            if (usimEnabled) {
                element = usimMockElement;
            } else if (memoryEnabled) {
                element = memoryElement;
            } else {
                element = memoryElement;
            }
        } else {
            try {
                // The backend is marked usable only at its first creation. A later
                // setUsableState(false) stays in effect across getElement calls.
                if(usimElement == null) {
                    usimElement = new USIMElementImpl(new ElementContext(appContext));
                    usimElement.setUsableState(true);
                }
            } catch (Exception e) {
                Log.getStackTraceString(e);
                Logs.vocLog("ELEMENT_MANAGER", Log.getStackTraceString(e));
            }
            element = usimElement;
        }

        // Backend selection above has already run for every caller type. Only the returned object
        // differs: ApiContext callers get the proxy, ASMContext and AuthenticatorContext callers
        // get the raw backend, and any other type gets null.
        if (context instanceof ApiContext) {
            if (elementForApi == null) {
                elementForApi = new ElementForApi();
            }
            return elementForApi;
        } else if (context instanceof ASMContext || context instanceof AuthenticatorContext) {
            return element;
        } else {
            return null;
        }
    }

    /**
     * Proxy handed to ApiContext callers. Each forwarding member checks the outer element at call
     * time, so it needs no rebuild when the selection changes.
     */
    class ElementForApi implements IElement {

        @Override
        public void prepare(IElementCallback callback) {
            if (element != null) {
                element.prepare(callback);
            }
        }

        @Override
        public void setUsableState(boolean usable) {
            if (element != null) {
                element.setUsableState(usable);
            }
        }

        @Override
        public boolean isUsableState() {
            return element != null && element.isUsableState();
        }

        @Override
        public boolean getRegisterState(int index) throws Exception {
            // Short-circuits to false when no element is selected. Exceptions thrown by the
            // backend propagate to the caller.
            return element != null && element.getRegisterState(index);
        }

        @Override
        public void setRegisterState(int index, boolean enabled) {

        }

        @Override
        public byte[] authSign(int algMode, byte[] dataForSign, byte[] keyID) {
            return new byte[0];
        }

        @Override
        public byte[] attesSign(int algMode, byte[] dataForSign, byte[] attestationKeyID) {
            return new byte[0];
        }

        @Override
        public void genAuthKeyPair(int algMode, byte[] keyID) {

        }

        @Override
        public boolean verifyPin(int index, byte[] userPin) {
            return false;
        }

        @Override
        public boolean internalChangePin(int index, byte[] oldPin, byte[] newPin) throws Exception {
            return false;
        }

        @Override
        public boolean changePin(int index, byte[] oldPin, byte[] newPin) {
            return false;
        }

        @Override
        public boolean deleteAuthKey(int index) {
            // Unlike the keyID overload, this one catches backend exceptions and reports them as
            // false.
            try {
                return element != null && element.deleteAuthKey(index);
            } catch (Exception e) {
                Log.getStackTraceString(e);
            }

            return false;
        }

        @Override
        public boolean deleteAuthKey(int index, byte[] keyID) {
            return element != null && element.deleteAuthKey(index, keyID);
        }

        @Override
        public boolean deleteAuthKeyAll() {
            return element != null && element.deleteAuthKeyAll();
        }

        @Override
        public void deleteAuthKeyPair(int pinID) {
            if (element != null) {
                element.deleteAuthKeyPair(pinID);
            }
        }

        @Override
        public void deleteAuthKeyPairAll() {
            if (element != null) {
                element.deleteAuthKeyPairAll();
            }
        }

        @Override
        public void clear() {
            if (element != null) {
                element.clear();
            }
        }

        @Override
        public boolean isExistAuthKey(int index) {
            return false;
        }

        @Override
        public byte[] getKeyId(int index) {
            return new byte[0];
        }

        @Override
        public void setAppID(int index, String appID, byte[] keyID) {

        }

        @Override
        public String getAppID(int index) {
            return null;
        }

        @Override
        public ElementType getType() {
            // NONE signals that getElement has not yet selected a backend, or that the selected
            // one failed to construct.
            return element != null ? element.getType() : ElementType.NONE;
        }

        @Override
        public void setVersion(int version, int mode) throws Exception {
            if (element != null) {
                element.setVersion(version, mode);
            }

        }

        @Override
        public int getVersion(int version) throws Exception {
            // Returns 0 when no element is selected. Backend exceptions propagate.
            return element != null ? element.getVersion(version) : 0x00;
        }

        @Override
        public byte getAlgMode() {
            return 0;
        }

        @Override
        public byte[] getPublicKey(int mode) {
            return new byte[0];
        }

        @Override
        public int getRegCount(int index) {
            return 0;
        }

        @Override
        public int getSignCount(int index) {
            return 0;
        }

        @Override
        public int getPinTryRemain(int index) {
            return 0;
        }
    }
}
