/*
 * Entry point that runs ASM requests. The first request with a non-null value initializes the
 * manager's fingerprint and biometric flags from hardware detection. Each call then picks the
 * process class for the request type and wraps the caller's listener so exceptions thrown by it
 * are caught and logged. It then runs execute. The return value only says whether a process was
 * started; the response arrives through the listener, and for authenticate it may come later.
 */
package com.priralio.fido.asm.process;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.priralio.fido.asm.ASMManager;
import com.priralio.fido.asm.ASMRequest;
import com.priralio.fido.asm.ASMRequestType;
import com.priralio.fido.asm.ASMResponse;
import com.priralio.fido.asm.process.protocol.AuthenticateOut;
import com.priralio.fido.asm.process.protocol.GetInfoOut;
import com.priralio.fido.asm.process.protocol.GetRegistrationsOut;
import com.priralio.fido.asm.process.protocol.RegisterOut;
import com.priralio.fido.authenticator.AbsAuthenticator;
import com.priralio.fido.authenticator.AuthenticatorManager;
import com.priralio.fido.authenticator.AuthenticatorType;

/**
 * ASM 처리 시작점<br>
 * ASM 프로세스를 수행하고 결과를 리턴한다.
 */
public final class ASMProcessor {

    private static final String logTag = ASMProcessor.class.getSimpleName();

    private static ASMProcessor instance;

    /**
     * Set after the first processed request even when no manager is found, so the permission flags
     * are computed at most once.
     */
    private boolean initialized = false;

    private ASMProcessor() {

    }

    /**
     * True only when a biometric authenticator exists and reports detected hardware; a null
     * context gives false.
     */
    private boolean hasBiometric(Context context) {

        if (context == null) {
            return false;
        }

        AbsAuthenticator authenticator = AuthenticatorManager.getInstance().getAuthenticator(context, AuthenticatorType.BIOMETRIC);

        return authenticator != null && authenticator.isHardwareDetected();
    }

    @TargetApi(23)
    private boolean hasFingerprint(Context context) {

        if (context == null) {
            return false;
        }

        // Same check as hasBiometric but for the fingerprint authenticator type.
        AbsAuthenticator authenticator = AuthenticatorManager.getInstance().getAuthenticator(context, AuthenticatorType.FINGERPRINT);

        return authenticator != null && authenticator.isHardwareDetected();
    }

    /**
     * Created lazily on the first call and reused afterwards.
     */
    public static ASMProcessor getInstance() {
        if (instance == null) {
            instance = new ASMProcessor();
        }

        return instance;
    }

    public static void clear() {
    }

    /**
     * ASM 프로세스를 수행하고 결과를 리턴한다.
     *
     * @param context  Context Object
     * @param request  ASM Request Object
     * @param listener ASM Process Result Listener
     * @return 정상적으로 request를 처리할 수 있으면 true를 리턴하고 결과를 기다린다.<br>
     * request가 null로 전달되면 false 리턴.
     */
    @SuppressWarnings("Duplicates")
    public boolean process(Context context, ASMRequest request, @NonNull final ASMProcessListener listener) {
        if (request == null) {
            return false;
        }

        if (!initialized) {
            // The manager is looked up with the context wrapped in an ASMContext, while the
            // hardware checks use the raw context.
            ASMManager.IASMManager asmManager = ASMManager.getInstance().getManager(new ASMContext(context));

            if (asmManager != null) {
                asmManager.setAllowFingerPrint(hasFingerprint(context));
                asmManager.setAllowBiometric(hasBiometric(context));
            }

            initialized = true;
        }

        ASMBaseProcess process = null;

        ASMRequestType requestType = request.getRequestType();

        // A null request type makes the switch throw NullPointerException.
        switch (requestType) {
            case REGISTER: {
                // Each case wraps the caller's listener so that an exception it throws is caught
                // here instead of propagating into the process.
                process = new ASMRegister(context, request, new ASMProcessListener<RegisterOut>() {
                    @Override
                    public void onResult(@NonNull final ASMResponse<RegisterOut> response) {
                        try {
                            listener.onResult(response);
                        } catch (Exception e) {
                            Log.getStackTraceString(e);
                        }
                    }
                });
            }

                break;
            case AUTHENTICATE: {
                process = new ASMAuthenticate(context, request, new ASMProcessListener<AuthenticateOut>() {
                    @Override
                    public void onResult(@NonNull final ASMResponse<AuthenticateOut> response) {
                        try {
                            listener.onResult(response);
                        } catch (Exception e) {
                            Log.getStackTraceString(e);
                        }
                    }
                });
            }
                break;
            case DEREGISTER: {
                process = new ASMDeregister(context, request, new ASMProcessListener() {
                    @Override
                    public void onResult(@NonNull final ASMResponse response) {
                        try {
                            listener.onResult(response);
                        } catch (Exception e) {
                            Log.getStackTraceString(e);
                        }
                    }
                });
            }
                break;
            case GET_INFO: {
                // Unlike the other cases, get-info does not receive the request.
                process = new ASMGetInfo(context, new ASMProcessListener<GetInfoOut>() {
                    @Override
                    public void onResult(@NonNull final ASMResponse<GetInfoOut> response) {
                        try {
                            listener.onResult(response);
                        } catch (Exception e) {
                            Log.getStackTraceString(e);
                        }
                    }
                });
            }
                break;
            case GET_REGISTRATIONS:
                process = new ASMGetRegistrations(context, request, new ASMProcessListener<GetRegistrationsOut>() {
                    @Override
                    public void onResult(@NonNull final ASMResponse<GetRegistrationsOut> response) {
                        try {
                            listener.onResult(response);
                        } catch (Exception e) {
                            Log.getStackTraceString(e);
                        }
                    }
                });


                break;
        }

        // A request type with no case leaves process null and returns false.
        if (process != null) {
            process.execute();
        }
        else {
            return false;
        }

        // True means execute was called, not that the request succeeded.
        return true;
    }

}
