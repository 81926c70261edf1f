/*
 * Routes JavaScript alert and confirm calls from a WebView into app dialogs, and hands
 * file-chooser callbacks to a subclass. Subclasses supply the host activity and store the pending
 * file callback and capture flag. Each JsResult is settled by a dialog button, by the dismiss
 * listener when no button was pressed, or at once with cancel when there is no usable activity.
 */
package com.evmevik.b1s.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

import com.evmevik.b1s.R;
import com.evmevik.b1s.utils.DialogHelper;
import com.evmevik.b1s.utils.LogUtils;

public abstract class B1SWebChromeClient extends WebChromeClient
{
	public abstract Activity getActivity();

	public abstract void setFileCallback(ValueCallback<Uri[]> callback);

	public abstract ValueCallback<Uri[]> getFileCallback();

	public abstract void setCaptureEnabled(boolean captureEnabled);

	/**
	 * Reset at the start of each showJsDialog call. The dismiss listener reads it to tell whether
	 * a button has already settled the JsResult.
	 */
	boolean dialogConfirmed = false;

	/**
	 * isConfirm picks a two-button dialog (OK confirms, Cancel cancels) or a one-button dialog
	 * whose OK confirms. The created dialog is returned.
	 */
	protected Dialog showJsDialog(final Activity activity, String message, final JsResult result, boolean isConfirm)
	{
		Dialog dialog = null;

		dialogConfirmed = false;
		if (isConfirm) {
			dialog = DialogHelper.showTwoButtonDialog(activity, activity.getString(R.string.b1s_notice), message, activity.getString(android.R.string.ok), activity.getString(android.R.string.cancel), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// The flag is set before dismiss() because dismissing runs the dismiss
					// listener, which would otherwise call cancel() after confirm().
					dialogConfirmed = true;
					result.confirm();
					dialog.dismiss();
				}
			}, new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialogConfirmed = true;
					result.cancel();
					dialog.dismiss();
				}
			});
			// Not cancelable, so back presses cannot close it without a button.
			dialog.setCancelable(false);
		}
		else {
			dialog = DialogHelper.showOneButtonDialog(getActivity(), activity.getString(R.string.b1s_notice), message, getActivity().getString(android.R.string.ok), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dialogConfirmed = true;
					result.confirm();
					dialog.dismiss();
				}
			});
			dialog.setCancelable(false);
		}

		if (dialog != null) {
			// a dialog closed without pressing a button cancels the JS call
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
			{
				@Override
				public void onDismiss(DialogInterface dialog)
				{
					if (dialogConfirmed == false) {
						result.cancel();
					}
				}
			});
		}
		else {
			result.cancel();
		}

		return dialog;

	}


	@Override
	public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
	{
		Activity activity = getActivity();
		// With no activity, or one that is finishing, the result is cancelled at once so the
		// page's script is not left waiting on a dialog that never appears.
		if (activity != null && activity.isFinishing() == false) {
			showJsDialog(activity, message, result, false);
		}
		else {
			result.cancel();
		}

		// Returning true tells the WebView the app handles this alert, so it shows no default
		// dialog.
		return true;
	}

	@Override
	public boolean onJsConfirm(WebView view, String url, String message, final JsResult result)
	{
		Activity activity = getActivity();
		if (activity != null && activity.isFinishing() == false) {
			showJsDialog(activity, message, result, true);
		}
		else {
			result.cancel();
		}

		return true;
	}

	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	@Override
	public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams)
	{
		LogUtils.log("openFileChooser 5.0+");

		// A callback still pending from an earlier chooser gets null first. The WebView expects
		// every callback to receive a value before it can be replaced.
		if (getFileCallback() != null) {
			getFileCallback().onReceiveValue(null);
			setFileCallback(null);
		}

		setFileCallback(filePathCallback);
		setCaptureEnabled(fileChooserParams.isCaptureEnabled());

		// Returning true commits to delivering the chosen files later through the stored callback.
		return true;
	}


}
