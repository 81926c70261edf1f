/*
 * Runs an authentication request as two server round trips joined by a UAF step. doProcess checks
 * the current setting and the request and binds the caller's external authenticator interface. It
 * then either hands off to ApiFastAuthenticate or sends an AuthRequest. The AuthRequest reply
 * arrives in onNetworkSuccess, which keeps rootReqId and passes the UAF request message to
 * UAFProcessor; that outcome returns through onResult, which sends an Authenticate request with
 * the UAF response, and a successful second reply finishes with SUCCESS. The fields are set by
 * earlier steps and read by later ones, so doProcess must run first.
 */
package com.priralio.fido.api;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.util.Consumer;

import com.priralio.fido.api.param.request.ReqAuthenticate;
import com.priralio.fido.api.param.request.ReqDeregister;
import com.priralio.fido.api.param.response.ResAuthenticate;
import com.priralio.fido.api.param.response.ResDeregister;
import com.priralio.fido.authenticator.AbsAuthenticator;
import com.priralio.fido.authenticator.AuthenticatorManager;
import com.priralio.fido.authenticator.AuthenticatorType;
import com.priralio.fido.authenticator.ExternAuthenticatorInterface;
import com.priralio.fido.network.NetworkManager;
import com.priralio.fido.network.StatusCode;
import com.priralio.fido.network.protocol.AuthRequest;
import com.priralio.fido.network.protocol.Authenticate;
import com.priralio.fido.network.protocol.BaseProtocol;
import com.priralio.fido.network.vo.request.ReqAuthRequest;
import com.priralio.fido.network.vo.response.ResAuthRequest;
import com.priralio.fido.uaf.UAFProcessor;
import com.priralio.fido.uaf.UAFResult;
import com.priralio.fido.util.Logs;

final class ApiAuthenticate
    extends ApiBaseProcessor<ReqAuthenticate, ResAuthenticate, Void>
    implements UAFProcessor.UAFProcessorListener {
  private static final String TAG = ApiAuthenticate.class.getSimpleName();

  /**
   * Set in doProcess from the request; used for the UAF step and the second request, and copied
   * into the API response by createResponse.
   */
  private AuthenticatorType authenticatorType;
  private FidoSetting fidoSetting;
  /**
   * Server-issued id from the AuthRequest reply, sent back unchanged in the Authenticate request
   * so both rounds refer to the same operation.
   */
  private String rootReqId;
  private String transactionId;
  private NetworkManager networkManager = NetworkManager.getInstance();

  ApiAuthenticate(final ApiContext apiContext, final int requestId, final FidoListener fidoListener) {
    super(apiContext, requestId, fidoListener);
  }

  @Override
  protected String getTag() {
    return TAG;
  }

  @Override
  public void onNetworkFailure(final ResultCode resultCode, final String description) {
    Logs.vocLog("API_AUTHENTICATE_11", "NetworkError : " + resultCode + " / " + description);

    finish(resultCode, description);
  }

  @Override
  public void onNetworkSuccess(final BaseProtocol protocol) {
    StatusCode statusCode = protocol.getStatusCode();

    new StringBuilder().append("statusCode : ").append(statusCode);

    // The base class has already rejected a null response or null status code, so the description
    // can be read here; any status other than SUCCESS ends the flow.
    if (StatusCode.SUCCESS != statusCode) {
      Logs.vocLog("API_AUTHENTICATE_5", "onApiNetworkResult statusCode : " + statusCode + " / description : " + protocol.getResponse().getDescription());

      finish(ResultCode.NETWORK_API_ERROR, protocol.getResponse().getDescription());
      return;
    }

    // Two protocol types arrive through this one callback: AuthRequest is the first round's reply
    // and Authenticate the second's.
    if (protocol instanceof AuthRequest) {
      ResAuthRequest resAuthRequest = ((AuthRequest) protocol).getResponse();

      this.rootReqId = resAuthRequest.getRootReqId();

      // Without a root id the second request could not be tied to this operation, so the flow
      // stops before any UAF work.
      if (TextUtils.isEmpty(rootReqId)) {
        Logs.vocLog("API_AUTHENTICATE_6", "Invalid RootReqId");

        finish(ResultCode.NETWORK_INVALID_RESPONSE_DATA, "Invalid RootReqId");
        return;
      }

      String message = resAuthRequest.getUafRequest();

      if (TextUtils.isEmpty(message)) {
        Logs.vocLog("API_AUTHENTICATE_7", "Invalid UafRequest");

        finish(ResultCode.NETWORK_INVALID_RESPONSE_DATA, "Invalid UafRequest");
        return;
      }

      // The server's UAF message is wrapped as a UAF operation with an empty channel-bindings
      // value and sent to UAFProcessor.
      Bundle bundle = new Bundle();
      bundle.putString("UAFIntentType", "UAF_OPERATION");
      bundle.putString("message", message);
      bundle.putString("channelBindings", "");

      // A false return means the UAF step could not start; on true the outcome arrives later in
      // onResult, with this object as the listener.
      if (!UAFProcessor.getInstance().process(context, bundle, this.authenticatorType, this)) {
        Logs.vocLog("API_AUTHENTICATE_8", "UAF process request failed.");

        finish(ResultCode.UAF_PROTOCOL_ERROR, "UAF process request failed.");
        return;
      }
    } else if (protocol instanceof Authenticate) {
      // Reaching this branch already implies a SUCCESS status, so the second round completes the
      // operation.
      com.priralio.fido.network.vo.response.ResAuthenticate resAuthenticate = ((Authenticate) protocol).getResponse();

      finishWithCode(ResultCode.SUCCESS);
    }
  }

  @Override
  public void onResult(@NonNull final UAFResult uafResult) {
    ResultCode resultCode = uafResult.getResultCode();
    String strUafResponse = uafResult.getStrUafResponse();
    String description = uafResult.getDescription();

    new StringBuilder().append("ApiDeregister onResult ResultCode : ").append(resultCode);
    new StringBuilder().append("ApiDeregister onResult strUafResponse : ").append(strUafResponse);
    new StringBuilder().append("ApiDeregister onResult Description : ").append(description);

    // UAF outcomes split three ways: SUCCESS continues to the server, AUTHENTICATOR_NOT_ENROLLED
    // triggers deregistration, and anything else is passed to the caller unchanged.
    switch (resultCode) {
      case SUCCESS:
        // The setting is checked again after the UAF step, before its user fields are copied into
        // the second request.
        if (!fidoSetting.isValidAppUserInfo()) {
          Logs.vocLog("API_AUTHENTICATE_9", "invalid sdkUserInfo");

          finishWithCode(ResultCode.ERROR_INVALID_SDK_USER_INFO);
          return;
        }

        // Optional caller hook, given the authenticator type after UAF success and before the
        // Authenticate request is built.
        Consumer<AuthenticatorType> processActionMobileDriverAuth = request.getProcessActionMobileDriverAuth();
        if (processActionMobileDriverAuth != null) {
          processActionMobileDriverAuth.accept(authenticatorType);
        }

        BaseProtocol<com.priralio.fido.network.vo.request.ReqAuthenticate, com.priralio.fido.network.vo.response.ResAuthenticate> baseProtocol = new Authenticate();
        com.priralio.fido.network.vo.request.ReqAuthenticate reqAuthenticate = baseProtocol.getRequest();

        reqAuthenticate.setAaId(this.authenticatorType.getAaid());
        reqAuthenticate.setUafResponse(strUafResponse);
        reqAuthenticate.setRootReqId(this.rootReqId);
        reqAuthenticate.setAppUserId(this.fidoSetting.getAppUserId());
        reqAuthenticate.setAppUserPartIdx(this.fidoSetting.getAppUserPartIdx());
        reqAuthenticate.setDeviceId(this.fidoSetting.getDeviceId(this.context));
        reqAuthenticate.setTransactionId(this.transactionId);

        // The reply comes back through onNetworkSuccess and takes the Authenticate branch.
        this.networkManager.request(context, baseProtocol, this);
        break;

      case AUTHENTICATOR_NOT_ENROLLED:
        // The registration for this authenticator type is removed through a nested ApiDeregister
        // with request id 0. If deregistration succeeds, the caller still receives
        // AUTHENTICATOR_NOT_ENROLLED; otherwise it receives the deregistration's code and
        // description.
        ReqDeregister reqDeregister = new ReqDeregister();
        reqDeregister.setAuthenticatorType(this.authenticatorType);

        ApiBaseProcessor<ReqDeregister, ResDeregister, Void> apiProcessor = new ApiDeregister(context, 0, new FidoListener() {
          @Override
          public void onResult(int requestId, Result result) {
            if (result.getResultCode() == ResultCode.SUCCESS) {
              finishWithCode(ResultCode.AUTHENTICATOR_NOT_ENROLLED);
            } else {
              finish(result.getResultCode(), result.getDescription());
            }
          }
        });
        apiProcessor.setRequest(reqDeregister);
        apiProcessor.process();
        break;

      default:
        Logs.vocLog("API_AUTHENTICATE_12", "ResultCode : " + resultCode + " / Description : " + description);

        finish(resultCode, description);
        break;
    }
  }

  @Override
  protected ResAuthenticate createResponse() {
    ResAuthenticate apiResponse = new ResAuthenticate();

    if (this.authenticatorType != null) {
      apiResponse.setAuthenticatorType(this.authenticatorType);
    }

    return apiResponse;
  }

  @Override
  protected Void doProcess() {
    this.fidoSetting = Fido.getInstance().getCurrentSetting();

    // User info is checked before the request itself, so an invalid setting is reported even when
    // the request is null.
    if (!this.fidoSetting.isValidAppUserInfo()) {
      Logs.vocLog("API_AUTHENTICATE_1", "Invalid FidoSetting isValidAppUserInfo");

      finishWithCode(ResultCode.ERROR_INVALID_SDK_USER_INFO);
      return null;
    }

    if (request == null) {
      Logs.vocLog("API_AUTHENTICATE_2", "ReqAuthenticate is null");

      finish(ResultCode.ERROR_INVALID_API_PARAMS, "ReqAuthenticate is null");
      return null;
    }

    this.authenticatorType = request.getAuthenticatorType();
    if (this.authenticatorType == null) {
      Logs.vocLog("API_AUTHENTICATE_3", "Invalid AuthenticatorType");

      finish(ResultCode.ERROR_INVALID_API_PARAMS, "Invalid AuthenticatorType");
      return null;
    }

    ExternAuthenticatorInterface externAuthenticatorInterface = request.getExternAuthenticatorInterface();
    if (externAuthenticatorInterface == null) {
      Logs.vocLog("API_AUTHENTICATE_4", "Invalid ExternAuthenticatorInterface");

      finish(ResultCode.ERROR_INVALID_API_PARAMS, "Invalid ExternAuthenticatorInterface");
      return null;
    }

    final String policyID = request.getPolicyId();
    new StringBuilder().append("PolicyId : ").append(policyID);
    this.transactionId = request.getTransactionId();
    new StringBuilder().append("TransactionId : ").append(transactionId);
    String serviceId = request.getServiceId();
    new StringBuilder().append("ServiceId : ").append(serviceId);
    boolean fastAuth = request.isFastAuthenticate();
    new StringBuilder().append("isFastAuthenticate : ").append(fastAuth);

    // The interface is attached to the authenticator that AuthenticatorManager returns for this
    // type; when none is found this step is skipped and processing continues.
    AbsAuthenticator authenticator = AuthenticatorManager.getInstance().getAuthenticator(context, authenticatorType);
    if (authenticator != null) {
      authenticator.setExternAuthenticatorInterface(externAuthenticatorInterface);
    }

    authenticatorType.ordinal();

    // Fast path: a fresh request holding only the type and interface goes to ApiFastAuthenticate
    // with request id -1. Only its result code is forwarded, and no server round trip is made
    // here.
    if (fastAuth) {
      ReqAuthenticate reqAuthenticate = new ReqAuthenticate();
      reqAuthenticate.setAuthenticatorType(this.authenticatorType);
      reqAuthenticate.setExternAuthenticatorInterface(externAuthenticatorInterface);

      ApiBaseProcessor<ReqAuthenticate, ResAuthenticate, Void> apiProcessor = new ApiFastAuthenticate(context, -1, new FidoListener() {
        @Override
        public void onResult(int requestId, Result result) {
          finishWithCode(result.getResultCode());
        }
      });
      apiProcessor.setRequest(reqAuthenticate);
      apiProcessor.process();
      return null;
    }

    // Normal path, first round: policy, user, device, transaction and service ids go to the
    // server, and the reply arrives in onNetworkSuccess.
    BaseProtocol<ReqAuthRequest, ResAuthRequest> baseProtocol = new AuthRequest();
    ReqAuthRequest reqAuthRequest = baseProtocol.getRequest();

    reqAuthRequest.setPolicyId(policyID);
    reqAuthRequest.setAppUserId(this.fidoSetting.getAppUserId());
    reqAuthRequest.setAppUserPartIdx(this.fidoSetting.getAppUserPartIdx());
    reqAuthRequest.setDeviceId(this.fidoSetting.getDeviceId(this.context));
    reqAuthRequest.setTransactionId(this.transactionId);
    reqAuthRequest.setServiceId(serviceId);

    this.networkManager.request(context, baseProtocol, this);
    return null;
  }
}
