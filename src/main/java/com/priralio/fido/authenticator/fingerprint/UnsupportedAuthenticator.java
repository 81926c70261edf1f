/*
 * Fingerprint-typed authenticator that fails every operation: each lifecycle entry point first
 * runs the base-class step, then ends the session with doneAuthenticate and reports
 * ERROR_HW_UNAVAILABLE with an empty message, while hasEnrolled and isHardwareDetected both report
 * false.
 */
package com.priralio.fido.authenticator.fingerprint;

import android.util.Log;

import com.priralio.fido.authenticator.AbsAuthenticator;
import com.priralio.fido.authenticator.AuthenticatorContext;
import com.priralio.fido.authenticator.AuthenticatorType;
import com.priralio.fido.authenticator.ErrorCode;

public final class UnsupportedAuthenticator extends AbsAuthenticator {
	private final static String TAG = "UnsupportedAuthenticator";
	
	public UnsupportedAuthenticator(AuthenticatorContext ctx) {
		super(ctx);
	}

	@Override
	public void clear() {
		super.clear();
	}

	@Override
	protected AuthenticatorType getAuthenticatorType() {
		// Reports FINGERPRINT although no sensor is used.
		return AuthenticatorType.FINGERPRINT;
	}

	@Override
	public boolean prepareAuthenticate() {
		Log.i(TAG, "prepareAuthenticate : " + mState);
		Log.i(TAG, "ProcessType : " + mProcessType);

		// The base result is ignored; false is returned whatever it was.
		boolean bret = super.prepareAuthenticate();

		// Ends the session before reporting the error, the same order used in the other three
		// entry points.
		doneAuthenticate();
		onError(ErrorCode.ERROR_HW_UNAVAILABLE, "");

		return false;
	}

	@Override
	protected void processingAuthenticate() {
		Log.i(TAG, "processingAuthenticate : " + mState);

		super.processingAuthenticate();

		doneAuthenticate();
		onError(ErrorCode.ERROR_HW_UNAVAILABLE, "");
	}
	
	@Override
	public void startAuthenticate() {
		Log.i(TAG, "startAuthenticate : " + mState);

		super.startAuthenticate();

		doneAuthenticate();
		onError(ErrorCode.ERROR_HW_UNAVAILABLE, "");
	}

	@Override
	public void stopAuthenticate(boolean isCanceled) {
		Log.i(TAG, "stopAuthenticate : " + mState);
		Log.i(TAG, "isSelfCancel : " + isCanceled);
	
		// The cancel flag is passed to the base class, but the error reported afterwards is the
		// same either way.
		super.stopAuthenticate(isCanceled);

		doneAuthenticate();
		onError(ErrorCode.ERROR_HW_UNAVAILABLE, "");
	}

	@Override
	public boolean hasEnrolled() {
		return false;
	}

	@Override
	public boolean isHardwareDetected() {
		return false;
	}
}
