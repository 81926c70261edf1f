package com.priralio.fido.api;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Keep;

import com.priralio.fido.api.param.ApiRequest;
import com.priralio.fido.api.param.ApiResponse;
import com.priralio.fido.api.param.request.ReqAuthenticate;
import com.priralio.fido.api.param.request.ReqDeregister;
import com.priralio.fido.api.param.request.ReqRegister;
import com.priralio.fido.api.param.request.ReqSetMainAuthenticatorType;
import com.priralio.fido.api.param.response.ResAuthenticate;
import com.priralio.fido.api.param.response.ResCheckInfo;
import com.priralio.fido.api.param.response.ResCheckSupportDevice;
import com.priralio.fido.api.param.response.ResDeregister;
import com.priralio.fido.api.param.response.ResGetSurrogateKey;
import com.priralio.fido.api.param.response.ResRegister;
import com.priralio.fido.asm.ASMManager;
import com.priralio.fido.asm.process.ASMProcessor;
import com.priralio.fido.authenticator.AuthenticatorManager;
import com.priralio.fido.element.ElementManager;
import com.priralio.fido.network.NetworkManager;
import com.priralio.fido.uaf.UAFProcessor;

import java.util.Objects;
import java.util.concurrent.Semaphore;

/**
 * API 가 있는 객체는 반드시 BaseFido 를 상속 받아야 한다.
 */
public abstract class BaseFido {
    private static final String TAG = BaseFido.class.getSimpleName();

    /**
     * Null until checkSupportDevice runs. checkPreconditions uses null to mean "never checked" and
     * false to mean "unsupported".
     */
    protected Boolean isSupportDevice = null;
    protected FidoSetting mFidoSetting;

    /**
     * API 요청의 Block 처리를 위해 사용한다.
     */
    protected Semaphore mSemaphore = new Semaphore(1);

    /**
     * Set once discoverUaf has run; authenticate, deRegister and register start discovery only
     * while this is false. clear() does not reset it.
     */
    protected boolean isDiscover = false;

    BaseFido() {

    }

    public abstract void onClear();

    /**
     * request authenticator discover. but not receive response
     */
    final void discoverUaf(Context context) {
        // Sends DISCOVER with no callback. The return value is ignored, and isDiscover becomes
        // true even if process returns false.
        Bundle bundle = new Bundle();
        bundle.putString("UAFIntentType", "DISCOVER");
        boolean process = UAFProcessor.getInstance().process(context, bundle, null, null);
        isDiscover = true;
    }

    /**
     * 생체/모바일 ID/PIN을 이용한 사용자 인증을 수행한다.
     *
     * @param context  Context
     * @param listener Response Callback
     */
    @Keep
    public void authenticate(Context context, int reqId, ReqAuthenticate authenticate, FidoListener<? super ResAuthenticate> listener) {
        // 사전 조건 확인
        Result<? extends ApiResponse> preResult = checkPreconditions();
        // Precondition failures go to the listener with the same reqId instead of being thrown.
        if (preResult.getResultCode() != ResultCode.SUCCESS) {
            notifyFailure(reqId, preResult, listener);
            return;
        }
        if (!isDiscover) {
            discoverUaf(context);
        }

        // Every ApiContext gets this object's single-permit mSemaphore, so processors of all APIs
        // share one permit.
        ApiContext apiContext = new ApiContext(context, mSemaphore);
        ApiBaseProcessor<ReqAuthenticate, ResAuthenticate, Void> processor = new ApiAuthenticate(apiContext, reqId, listener);
        processor.setRequest(authenticate);
        processor.process();
    }

    final FidoSetting getCurrentSetting() {
        return mFidoSetting;
    }

    /**
     * 기본적으로 호출 될 수 있는 API 인지 확인하기 위함.
     *
     * @return api 를 호출해도 되면, 성공를 반환한다. <br/>
     * <ul>
     * <li>SUCCESS : 호출 가능</li>
     * <li>ERROR_INVALID_FIDO_SETTINGS : 호출 불가능, setFidoSetting 미호출</li>
     * <li>ERROR_UNSUPPORTED_DEVICE :  호출 불가능, checkSupportDevice 미호출 시,
     * 혹은 미지원 단말일때</li>
     * </ul>
     */
    final Result<? extends ApiResponse> checkPreconditions() {
        // The setting is checked first, so a missing FidoSetting is reported before a missing
        // support check.
        if (mFidoSetting == null) {
            return new Result<>(ResultCode.ERROR_INVALID_FIDO_SETTINGS, null,
                    "Must set FidoSetting, before call other API.");
        }

        if (isSupportDevice == null) {
            return new Result<>(ResultCode.ERROR_UNSUPPORTED_DEVICE, null, "Must call CheckSupportDevice, before call other API.");
        }

        if (!isSupportDevice) {
            return new Result<>(ResultCode.ERROR_UNSUPPORTED_DEVICE, null, "This device not supported FIDO SDK library");
        }

        return new Result<>(ResultCode.SUCCESS);
    }

    /**
     * Application User 의 등록 단말 정보를 조회한다.<br/>
     * 반드시 setFidoSetting 을 호출한 이후에 호출 해야 한다.<br/>
     *
     * @param context  Context
     * @param reqId    Request Id
     * @param listener Response Callback
     */
    @Keep
    public void checkInfo(Context context, int reqId, FidoListener<? super ResCheckInfo> listener) {
        // 사전 조건 확인
        Result<? extends ApiResponse> preResult = checkPreconditions();
        if (preResult.getResultCode() != ResultCode.SUCCESS) {
            notifyFailure(reqId, preResult, listener);
            return;
        }

        ApiContext apiContext = new ApiContext(context, mSemaphore);
        new ApiCheckInfo(apiContext, reqId, listener).process();
    }

    @Keep
    public Result<ResCheckSupportDevice> checkSupportDevice(Context context) {
        // Needs only a FidoSetting, because this is the call that sets isSupportDevice for
        // checkPreconditions.
        if (mFidoSetting == null) {
            return new Result<>(ResultCode.ERROR_INVALID_FIDO_SETTINGS, null, "Must set FidoSetting, before call API.");
        }

        ApiContext apiContext = new ApiContext(context, mSemaphore);
        Result<ResCheckSupportDevice> result = new ApiCheckSupportDevice(apiContext).process();
        ResCheckSupportDevice response = result.getApiResponse();
        // Caches the support flag used by checkPreconditions; each call overwrites it.
        isSupportDevice = response.isSupportDevice();

        return result;
    }

    /**
     * 해당 Fido 객체를 완전히 지운다.
     */
    @Keep
    public void clear() {
        // Subclass cleanup runs before the shared managers are cleared. mFidoSetting,
        // isSupportDevice and isDiscover keep their values.
        onClear();
        NetworkManager.clear();
        AuthenticatorManager.clear();
        ElementManager.clear();
        UAFProcessor.clear();
        ASMProcessor.clear();
        ASMManager.clear();

        if (mSemaphore != null && mSemaphore.availablePermits() == 0) {
            mSemaphore.release();
        }
    }

    final void notifyFailure(int reqId, Result result, FidoListener listener) {
        // With a null listener, the failure result is dropped.
        if (listener != null) {
            listener.onResult(reqId, result);
        }
    }

    @Keep
    public void deRegister(Context context, int reqId, ReqDeregister reqDeregister, FidoListener<? super ResDeregister> listener) {
        // 사전 조건 확인
        Result<? extends ApiResponse> preResult = checkPreconditions();
        if (preResult.getResultCode() != ResultCode.SUCCESS) {
            notifyFailure(reqId, preResult, listener);
            return;
        }
        if (!isDiscover) {
            discoverUaf(context);
        }

        ApiContext apiContext = new ApiContext(context, mSemaphore);
        ApiBaseProcessor<ReqDeregister, ResDeregister, Void> processor = new ApiDeregister(apiContext, reqId, listener);
        processor.setRequest(reqDeregister);
        processor.process();
    }

    public FidoSetting getFidoSetting() {
        FidoSetting fidoSetting;
        try {
            // Object.clone gives a shallow copy, so reassigning fields on the copy does not change
            // the setting in use. Returns null when no setting has been set, because the
            // NullPointerException is caught.
            fidoSetting = (FidoSetting) mFidoSetting.clone();
        } catch (CloneNotSupportedException | NullPointerException e) {
            Log.getStackTraceString(e);
            fidoSetting = null;
        }

        return fidoSetting;
    }

    /**
     * 대리키 획득
     *
     * @param context Context
     * @return Result 객체, 실패시 에러 코드와 에러 메시지 참조
     */
    @Keep
    public final Result<ResGetSurrogateKey> getSurrogateKey(Context context) {
        // Synchronous variant: a precondition failure is returned, not sent to a listener. The
        // failing Result holds a null response, so the cast only changes the type.
        Result<? extends ApiResponse> preResult = checkPreconditions();
        if (preResult.getResultCode() != ResultCode.SUCCESS) {
            return (Result<ResGetSurrogateKey>) preResult;
        }

        ApiContext apiContext = new ApiContext(context, mSemaphore);
        return new ApiGetSurrogateKey(apiContext).process();
    }

    @Keep
    public void prepare(Context context, int reqId, FidoListener<? super ApiResponse> listener, FidoProgressListener progressListener) {
        // 사전 조건 확인
        Result<? extends ApiResponse> preResult = checkPreconditions();
        // prepare does not start UAF discovery, unlike register, authenticate and deRegister.
        if (preResult.getResultCode() != ResultCode.SUCCESS) {
            notifyFailure(reqId, preResult, listener);
            return;
        }

        ApiContext apiContext = new ApiContext(context, mSemaphore);
        ApiBaseProcessor<ApiRequest, ApiResponse, Void> processor = new ApiPrepare(apiContext, reqId, listener);
        processor.setProgressListener(progressListener);
        processor.process();
    }

    /**
     * 생체/모바일 ID/PIN을 등록한다.
     *
     * @param context  Context
     * @param listener Response Callback
     */
    @Keep
    public void register(Context context, int reqId, ReqRegister reqRegister, FidoListener<? super ResRegister> listener) {
        // 사전 조건 확인
        Result<? extends ApiResponse> preResult = checkPreconditions();
        if (preResult.getResultCode() != ResultCode.SUCCESS) {
            notifyFailure(reqId, preResult, listener);
            return;
        }
        if (!isDiscover) {
            discoverUaf(context);
        }

        ApiContext apiContext = new ApiContext(context, mSemaphore);
        ApiBaseProcessor<ReqRegister, ResRegister, Void> processor = new ApiRegister(apiContext, reqId, listener);
        processor.setRequest(reqRegister);
        processor.process();
    }

    /**
     * USIM 칩에 저장된 인증기 정보를 메모리로 이동하는 API<br/>
     * M 미만, OS 에서는 동작하지 않는다.<br/>
     *
     * @param context  Context
     * @param reqId    Request Id
     * @param listener API Task 실패/성공 시 Callback
     */
    public void requestUsimToMemory(Context context, int reqId, FidoListener<? super ApiResponse> listener) {
        // 사전 조건 확인
        Result<? extends ApiResponse> preResult = checkPreconditions();
        if (preResult.getResultCode() != ResultCode.SUCCESS) {
            notifyFailure(reqId, preResult, listener);
            return;
        }

        ApiContext apiContext = new ApiContext(context, mSemaphore);
        ApiBaseProcessor<ApiRequest, ApiResponse, Void> processor = new ApiUsimToMemory(apiContext, reqId, listener);
        processor.process();

    }

    /**
     * Application User 에게 할당된 등록 단말 설정을 해제하고, 관련 정보를 초기화 한다.<br/>
     *
     * @param context  Context
     * @param reqId    Request Id
     * @param listener Response Callback
     */
    @Keep
    public void resetInfo(Context context, int reqId, FidoListener<? super ApiResponse> listener) {
        // 사전 조건 확인
        Result<? extends ApiResponse> preResult = checkPreconditions();
        if (preResult.getResultCode() != ResultCode.SUCCESS) {
            notifyFailure(reqId, preResult, listener);
            return;
        }

        ApiContext apiContext = new ApiContext(context, mSemaphore);
        ApiResetInfo apiResetInfo = new ApiResetInfo(apiContext, reqId, listener);

        apiResetInfo.process();
    }

    /**
     * {@link FidoSetting} 을 설정한다.
     *
     * @param fidoSetting @FidoSetting 객체
     */
    @SuppressWarnings("JavaDoc")
    @Keep
    public void setFidoSetting(FidoSetting fidoSetting) throws NullPointerException {
        // A null argument throws at once, so an existing setting is never replaced by null.
        Objects.requireNonNull(fidoSetting, "fidoSetting is null");
        mFidoSetting = fidoSetting;
    }


    /**
     * 기본 인증기 타입을 변경 한다.<br/>
     *
     * @param context Context
     * @param reqId Request Id
     * @param request ReqSetMainAuthenticatorType
     * @param listener Callback
     */
    @Keep
    public void setMainAuthenticatorType(Context context, int reqId,
                                         ReqSetMainAuthenticatorType request,
                                         FidoListener<? super ApiResponse> listener) {

        // Does not start UAF discovery.
        Result<? extends ApiResponse> preCondResult = checkPreconditions();
        if (preCondResult.getResultCode() != ResultCode.SUCCESS) {
            notifyFailure(reqId, preCondResult, listener);
            return;
        }

        ApiContext apiContext = new ApiContext(context, mSemaphore);
        ApiBaseProcessor<ReqSetMainAuthenticatorType, ApiResponse, Void> processor =
                new ApiSetMainAuthenticatorType(apiContext, reqId, listener);
        processor.setRequest(request);
        processor.process();
    }



    /**
     * Receives VOC log code and message pairs; set through FidoSetting.setFidoVocLog.
     */
    public interface IFidoVocLog {
        void vocLog(String code, String msg);
    }
}
