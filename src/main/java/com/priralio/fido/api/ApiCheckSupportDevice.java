/*
 * Decides whether the device can use the FIDO flow and collects what it offers. Below KitKat it
 * finishes at once as unsupported. Otherwise it loads the supported authenticator types, records
 * the element type in use and runs the shared-preference migration. Each of these three steps
 * catches and logs its own exception, so a failing step leaves its field null or skips the
 * migration, yet the request still finishes with SUCCESS. The Result is returned directly from
 * doProcess.
 */
package com.priralio.fido.api;

import android.os.Build;
import android.util.Log;

import com.priralio.fido.api.param.ApiRequest;
import com.priralio.fido.api.param.response.ResCheckSupportDevice;
import com.priralio.fido.authenticator.AuthenticatorManager;
import com.priralio.fido.authenticator.AuthenticatorType;
import com.priralio.fido.element.ElementManager;
import com.priralio.fido.element.ElementType;
import com.priralio.fido.element.IElement;
import com.priralio.fido.util.Logs;

import java.util.ArrayList;

/**
 * The third type argument is the Result returned synchronously by doProcess.
 */
final class ApiCheckSupportDevice extends ApiBaseProcessor<ApiRequest, ResCheckSupportDevice, Result<ResCheckSupportDevice>> {

    private final static String LOG_TAG = ApiCheckSupportDevice.class.getSimpleName();

    private boolean supportDevice;
    private ArrayList<AuthenticatorType> supportAuthenticatorTypes;
    private ElementType usingElementType;

    ApiCheckSupportDevice(ApiContext context) {
        super(context);
    }

    @Override
    protected String getTag() {
        return LOG_TAG;
    }

    @Override
    protected ResCheckSupportDevice createResponse() {

        ResCheckSupportDevice resCheckSupportDevice = new ResCheckSupportDevice();
        // supportDevice is always set, while the other two fields stay null when their step failed
        // or was skipped.
        resCheckSupportDevice.setSupportDevice(supportDevice);

        if (supportAuthenticatorTypes != null) {
            resCheckSupportDevice.setSupportAuthenticatorTypes(supportAuthenticatorTypes);
        }

        resCheckSupportDevice.setUsingElementType(usingElementType);

        return resCheckSupportDevice;
    }

    @Override
    protected Result<ResCheckSupportDevice> doProcess() {
        
        // KitKat is API level 19, so any earlier level is reported as unsupported.
        supportDevice = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT);
        
        if (supportDevice) {
            try {
                supportAuthenticatorTypes = AuthenticatorManager.getInstance().getSupportAuthenticatorTypes(context);
                // throws when no list was returned, which is reported below
                supportAuthenticatorTypes.toString();
            } catch (Exception e) {
                Logs.vocLog("API_CHECK_SUPPORT_DEVICE_2", Log.getStackTraceString(e));
            }

            try {
                IElement element = ElementManager.getInstance().getElement(context);
                // With no element available, usingElementType stays null but the check still
                // succeeds.
                if (null != element) {
                    usingElementType = element.getType();
                }
            } catch (Exception e) {
                Logs.vocLog("API_CHECK_SUPPORT_DEVICE_3", Log.getStackTraceString(e));
            }

            try {
                ApiSharedPreferences.migrateIfNeeded(context);
            } catch (Exception e) {
                Logs.vocLog("API_CHECK_SUPPORT_DEVICE_4", Log.getStackTraceString(e));
            }

            // Reached even when the lookups above threw, because their exceptions are only logged.
            return finishWithCode(ResultCode.SUCCESS);
        } else {
            Logs.vocLog("API_CHECK_SUPPORT_DEVICE_5", "ERROR_UNSUPPORTED_DEVICE");
            return finishWithCode(ResultCode.ERROR_UNSUPPORTED_DEVICE);
        }
    }
}
