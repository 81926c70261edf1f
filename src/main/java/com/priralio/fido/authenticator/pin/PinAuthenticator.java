/*
 * Runs a PIN entry authenticator that either registers a PIN on a secure element or verifies one
 * against it. prepareAuthenticate checks the state, fetches the element and readies it (deleting
 * the old auth key for registration, requiring a registered PIN for authentication), then shows
 * the UI. startAuthenticate asks for the PIN, which arrives as a MSG_PIN message on a handler that
 * stores the PinData and calls processingAuthenticate. That method runs registrationFlow or
 * authSuccessFlow, then dismisses and finishes with either a success bundle or an error. A
 * per-index version stored on the element records whether the plain (0) or encrypted (1) PIN form
 * was set, and authentication migrates 0 to 1.
 */
package com.priralio.fido.authenticator.pin;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.priralio.fido.authenticator.AbsAuthenticator;
import com.priralio.fido.authenticator.AuthenticatorContext;
import com.priralio.fido.authenticator.AuthenticatorType;
import com.priralio.fido.authenticator.ErrorCode;
import com.priralio.fido.authenticator.MessageCode;
import com.priralio.fido.authenticator.PinData;
import com.priralio.fido.element.ElementManager;
import com.priralio.fido.element.IElement;
import com.priralio.fido.element.USIMElementImpl;
import com.priralio.fido.util.Logs;

/**
 * <i>PinAuthenticator</i> 는 Pin 을 입력 받는 Authenticator 를 실행시킨다.<br>
 */
public final class PinAuthenticator extends AbsAuthenticator {

	private static final String TAG = PinAuthenticator.class.getSimpleName();

	/**
	 * Message code the handler created in startAuthenticate expects from getPin. Other codes are
	 * ignored.
	 */
	private static final int MSG_PIN = 0;
	/**
	 * Set in prepareAuthenticate and used by both flows, so prepareAuthenticate must succeed
	 * before processing starts.
	 */
	private IElement element;
	/**
	 * The PIN form actually sent to the element in the last flow. On success it is encoded into
	 * the "encPin" bundle entry.
	 */
	private String pinText;
	private PinData pinData;

	private boolean succeeded;

	/**
	 * FAILED means the element rejected the PIN and ERROR means an exception or a failed follow-up
	 * step. In authentication only FAILED keeps the prompt open for a retry.
	 */
	private enum ProcessState {
		SUCCESS, FAILED, ERROR;
	}

	public PinAuthenticator(AuthenticatorContext context) {
		super(context);
	}

	@Override
	protected AuthenticatorType getAuthenticatorType() {
		return AuthenticatorType.PIN;
	}

	@Override
	public boolean hasEnrolled() {
		return false;
	}

	@Override
	public boolean isHardwareDetected() {
		return true;
	}

	@Override
	protected void onShow() {
		super.onShow();
	}

	@Override
	protected void onDismiss() {
		super.onDismiss();
		this.pinText = "";
		this.pinText = null;

		if(this.pinData != null) {
			this.pinData.clear();
		}
		this.pinData = null;
	}

	@Override
	public boolean prepareAuthenticate() {
		new StringBuilder().append("prepareAuthenticate : ").append(this.mState);
		new StringBuilder().append("ProcessType : ").append(mProcessType);

		// A prepare request while an attempt is starting or running is refused without calling
		// onError.
		if (this.mState == State.START || this.mState == State.PROCESSING) {
			new StringBuilder().append("Authenticator dose not prepare. current state is ").append(this.mState.name());
			Logs.vocLog("AUTHENTICATOR_PIN_1", "Authenticator dose not prepare. current state is " + this.mState.name());
			return false;
		}

		if(!super.prepareAuthenticate()) {
			Logs.vocLog("AUTHENTICATOR_PIN_3", "prepareAuthenticate false");
			return false;
		}

		this.succeeded = false;
		this.element = ElementManager.getInstance().getElement(mContext);
		switch (mProcessType) {
			case REGISTRATION:
				try {
					// Registration first removes any existing auth key for the PIN index, so a new
					// key pair can be generated after the PIN is set.
					this.element.deleteAuthKey(this.getAuthenticatorType().getAuthenticatorIndex());
				} catch (Exception e) {
					Log.getStackTraceString(e);
					Logs.vocLog("AUTHENTICATOR_PIN_EXCEPTION", Log.getStackTraceString(e));
					this.onError(ErrorCode.ERROR_UNABLE_TO_PROCESS, e.getMessage());
					return false;
				}
				break;
			case AUTHENTICATE:
				try {
					// Authentication needs a registered PIN. Otherwise the run is marked done
					// before the error is reported.
					if (!this.element.getRegisterState(this.getAuthenticatorType().getAuthenticatorIndex())) {
						Logs.vocLog("AUTHENTICATOR_PIN_2", "fido not registered.");
						this.doneAuthenticate();
						this.onError(ErrorCode.ERROR_UNABLE_TO_PROCESS, "PIN not registered.");
						return false;
					}
				} catch (Exception e) {
					Log.getStackTraceString(e);
					Logs.vocLog("AUTHENTICATOR_PIN_EXCEPTION", Log.getStackTraceString(e));
					this.onError(ErrorCode.ERROR_UNABLE_TO_PROCESS, e.getMessage());
					return false;
				}
				break;
			default:
				this.onError(ErrorCode.ERROR_UNABLE_TO_PROCESS, "undefined mode.");
				return false;
		}
		// The UI is shown only after every check has passed.
		this.show();

		return true;
	}

	@Override
	public void startAuthenticate() {
		new StringBuilder().append("startAuthenticate : ").append(this.mState);
		// Calls from any other state are silently ignored.
		if (this.mState != State.PREPARE && this.mState != State.START && this.mState != State.PROCESSING) return;
		super.startAuthenticate();

		// The entered PIN is not returned here. It comes back later as a MSG_PIN message to this
		// handler.
		this.getPin(this.createHandler(), MSG_PIN);
	}

	@Override
	public void stopAuthenticate(boolean isSelfCancel) {
		new StringBuilder().append("stopAuthenticate : ").append(this.mState);
		new StringBuilder().append("isSelfCancel : ").append(isSelfCancel);
		if (this.mState == State.STOP) return;
		if (this.mState != null && this.mState != State.DONE) {this.onError(ErrorCode.ERROR_CANCELED, "");}

		super.stopAuthenticate(isSelfCancel);
	}

	private Handler createHandler() {
		// The handler is bound to the calling thread's Looper, so startAuthenticate must run on a
		// thread that has one.
		return new Handler(Looper.myLooper()) {
			@Override
			public void handleMessage(@NonNull Message msg) {
				if (msg == null) return;
				new StringBuilder().append(PinAuthenticator.class.getSimpleName()).append(" handler : ").append(msg.what);
				try {
					switch (msg.what) {
						case MSG_PIN:
							pinData = (PinData) msg.obj;
							processingAuthenticate();
							break;
					}
				} catch (Exception | Error e) {
					Log.getStackTraceString(e);
					Logs.vocLog("AUTHENTICATOR_PIN_EXCEPTION", Log.getStackTraceString(e));
				}
			}
		};
	}

	@Override
	protected void processingAuthenticate() {
		new StringBuilder().append("processingAuthenticate : ").append(this.mState);
		super.processingAuthenticate();

		this.succeeded = false;

		// A missing or empty PIN only reports ACQUIRED_NOT_PRESENT. The prompt stays up and no
		// done or error callback is made.
		if(this.pinData == null || TextUtils.isEmpty(pinData.getCipherData())) {
			this.onMessage(MessageCode.ACQUIRED_NOT_PRESENT, "");
			return;
		}

		new StringBuilder().append("ProcessType : ").append(mProcessType);

		Bundle bundle = null;

		ProcessState processState = null;
		ErrorCode errorCode = null;
		switch (mProcessType) {
			case REGISTRATION:
				this.onProgress(true);
				Pair<ProcessState, ErrorCode> regPair = registrationFlow();
				processState = regPair.first;
				errorCode = regPair.second;
				this.onProgress(false);
				break;
			case AUTHENTICATE:
				this.onProgress(true);
				Pair<ProcessState, ErrorCode> authPair = authSuccessFlow();
				processState = authPair.first;
				errorCode = authPair.second;

				this.onProgress(false);
				// A wrong PIN reports a mismatch and returns before dismiss and doneAuthenticate,
				// so the user can enter it again.
				if (processState == ProcessState.FAILED) {
					this.onMessage(MessageCode.ACQUIRED_MISMATCH, "");
					return;
				}
				break;
		}

		// Only SUCCESS counts. ERROR, or FAILED during registration, falls through to the error
		// path.
		this.succeeded = (processState == ProcessState.SUCCESS);
		new StringBuilder().append("mIsSucceeded : ").append(this.succeeded);
		if (succeeded) {
			bundle = new Bundle();
			// pinText holds the form given to the element. After a version 0 migration it is still
			// the plain form, because the cipher form is never stored in pinText.
			bundle.putByteArray("encPin",
					ElementManager.getInstance().codec(pinText.getBytes()));
		}

		// Dismissing and marking done happen before the success or error callback is delivered.
		this.dismiss();
		this.doneAuthenticate();

		if (succeeded)
			this.onSuccess(bundle);
		else
			this.onError(errorCode == null ? ErrorCode.ERROR_UNABLE_TO_PROCESS : errorCode, "");
	}

	private Pair<ProcessState, ErrorCode> registrationFlow() {
		// Fixed old PIN passed to changePin when the new PIN is set during registration.
		byte[] oldPin = "00000000".getBytes();

		try {
			// USIM elements take the plain PIN, and all other elements take the cipher form. The
			// version set below records this choice.
			if (this.element instanceof USIMElementImpl)
				this.pinText = this.pinData.getPlainData();
			else
				this.pinText = this.pinData.getCipherData();
			new StringBuilder().append("regSuccessFlow : ").append(this.pinText);

			if (!element.changePin(getAuthenticatorType().getAuthenticatorIndex(), oldPin, this.pinText.getBytes())) {
				return new Pair<>(ProcessState.FAILED, ErrorCode.ERROR_UNABLE_TO_PROCESS);
			}

			// version 0: plain PIN, version 1: encrypted PIN
			this.element.setVersion(getAuthenticatorType().getAuthenticatorIndex(),
					this.element instanceof USIMElementImpl ? 0 : 1);
		} catch (Exception e) {
			new StringBuilder().append("regSuccessFlow Exception : ").append(Log.getStackTraceString(e));
			Logs.vocLog("AUTHENTICATOR_PIN_EXCEPTION", "regSuccessFlow Exception : " + Log.getStackTraceString(e));
			return new Pair<>(ProcessState.ERROR, ErrorCode.ERROR_UNABLE_TO_PROCESS);
		}

		try {
			// The key pair is generated only after the PIN and version are set. If this step
			// fails, the result is ERROR even though the PIN and version were already changed.
			this.element.genAuthKeyPair(getAuthenticatorType().getAuthenticatorIndex(), this.pinText.getBytes());
		} catch (Exception e) {
			Log.getStackTraceString(e);
			Logs.vocLog("AUTHENTICATOR_PIN_EXCEPTION", Log.getStackTraceString(e));
			return new Pair<>(ProcessState.ERROR, ErrorCode.ERROR_UNABLE_TO_PROCESS);
		}
		return new Pair<>(ProcessState.SUCCESS, null);
	}

	private Pair<ProcessState, ErrorCode> authSuccessFlow() {
		// Stays 0 for USIM elements, and the later migration check is guarded by the USIM test, so
		// no migration happens there.
		int version = 0;

		try {
			if (this.element instanceof USIMElementImpl) {
				pinText = this.pinData.getPlainData();
			} else {
				version = element.getVersion(getAuthenticatorType().getAuthenticatorIndex());

				// Version 0 means the element holds the plain PIN, so that is what is verified.
				// For example, version 0 verifies the plain PIN, then changes it to the cipher
				// form and stores version 1, so the next run verifies the cipher form.
				if (version == 0) {
					pinText = this.pinData.getPlainData();
				} else {
					pinText = this.pinData.getCipherData();
				}

				new StringBuilder().append("authSuccessFlow version : ").append(version);
				new StringBuilder().append("authSuccessFlow : ").append(pinText);
			}

			if (!element.verifyPin(getAuthenticatorType().getAuthenticatorIndex(), pinText.getBytes())) {
				return new Pair<>(ProcessState.FAILED, ErrorCode.ERROR_UNABLE_TO_PROCESS);
			}

			if (!(element instanceof USIMElementImpl)) {
				// migrate a plain PIN (version 0) to the encrypted form (version 1)
				if(version == 0) {
					// A failed migration after a correct PIN returns ERROR rather than FAILED, so
					// the run ends with an error instead of a retry prompt.
					if (!this.element.internalChangePin(getAuthenticatorType().getAuthenticatorIndex(),
							pinText.getBytes(), this.pinData.getCipherData().getBytes())) {
						return new Pair<>(ProcessState.ERROR, ErrorCode.ERROR_UNABLE_TO_PROCESS);
					}
					this.element.setVersion(getAuthenticatorType().getAuthenticatorIndex(), 1);
				}
			}
		} catch (Exception e) {
			new StringBuilder().append("authSuccessFlow Exception : ").append(Log.getStackTraceString(e));
			Logs.vocLog("AUTHENTICATOR_PIN_EXCEPTION", "authSuccessFlow Exception : " + Log.getStackTraceString(e));
			return new Pair<>(ProcessState.ERROR, ErrorCode.ERROR_UNABLE_TO_PROCESS);
		}
		return new Pair<>(ProcessState.SUCCESS, null);
	}

	@Override
	public void clear() {
		// Releases the element and PIN references and clears the PinData through its own clear
		// method.
		super.clear();
		this.element = null;
		this.pinText = "";
		this.pinText = null;
		if(this.pinData != null) this.pinData.clear();
		this.pinData = null;
	}
}
