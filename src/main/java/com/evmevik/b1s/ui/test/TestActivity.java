/*
 * A debug screen that wires six buttons to base-activity actions and helper utilities, and logs
 * what started activities send back. onCreate first passes a URI string to DeviceUtil: a built-in
 * one, or the launching intent's B1SActivity.extraUrl if present. Only after that does it attach
 * the click listeners. onActivityResult does nothing but log: for request codes 6001 and 6003 it
 * checks callback extras, and it returns early when no result intent arrived.
 */
package com.evmevik.b1s.ui.test;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.Nullable;

import com.evmevik.b1s.R;
import com.evmevik.b1s.infotech.CertDataChecker;
import com.evmevik.b1s.ui.activity.B1SActivity;
import com.evmevik.b1s.ui.base.BaseActivity;
import com.evmevik.b1s.utils.CryptoUtil;
import com.evmevik.b1s.utils.DeviceUtil;
import com.evmevik.b1s.utils.DialogHelper;
import com.evmevik.b1s.utils.LogUtils;
import com.evmevik.b1s.utils.PrefsManager;
import com.evmevik.b1s.utils.WiseB1SSecureUtil;

public class TestActivity extends BaseActivity
{
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The superclass call comes first so the base activity still sees every result before this
		// screen logs it.
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.logWarning(requestCode + "########################## resultCode = " + resultCode);

		// Code 6001 checks extras by the literal keys "callbackId" and "data", while 6003 uses the
		// B1SActivity key constants; both branches only log.
		if (6001 == requestCode) {
			// A result can arrive with a null intent, and the early return keeps hasExtra from
			// throwing a NullPointerException.
			if (data == null) {
				return;
			}

			LogUtils.logWarning("########################## data.hasExtra(\"callbackId\") = " + data.hasExtra("callbackId"));
			if (data.hasExtra("callbackId") == true && data.hasExtra("data") == true) {
				LogUtils.logWarning("########################## data.hasExtra(\"data\") = " + data);
			}

		}
		else if (6003 == requestCode) {

			if (data == null) {
				return;
			}
			LogUtils.logWarning("########################## data.hasExtra(\"callbackId\") = " + data.hasExtra("callbackId"));
			if (data.hasExtra(B1SActivity.extraCallbackId) == true && data.hasExtra(B1SActivity.extraCallbackData) == true) {
				LogUtils.logWarning("########################## data.hasExtra(\"EXTRA_DD_CALLBACK_ID\") = " + data.getStringExtra(B1SActivity.extraCallbackId));
				LogUtils.logWarning("########################## data.hasExtra(\"EXTRA_DD_CALLBACK_DATA\") = " + data.getStringExtra(B1SActivity.extraCallbackData));
			}
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_b1s_test);

		String debugUri = "https://dev.service.example/bank/prv/main";
		StringBuffer s = new StringBuffer(debugUri);
		s.append("?&userKey=200000000000&telcoCode=2");

		Intent intent = getIntent();
		// The extra replaces the whole string, query included, not just the base address.
		if (intent != null && intent.hasExtra(B1SActivity.extraUrl)) {
			s = new StringBuffer(intent.getStringExtra(B1SActivity.extraUrl));
		}
		// This runs before any listener is set, so no button can fire before DeviceUtil has this
		// URI.
		DeviceUtil.setDataFromUri(s.toString());

		findViewById(R.id.btn_1).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				LogUtils.log("onClick");

				openSelectBank(null);

			}
		});

		findViewById(R.id.btn_2).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				LogUtils.log("onClick");

				openSettings();

			}
		});

		findViewById(R.id.btn_3).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The returned key is discarded; only the call itself happens here.
				WiseB1SSecureUtil.getInstance().getSHTestKey();
				DialogHelper.showLoadingDialog(TestActivity.this, false, null);
				// This dialog is shown on top of the loading dialog; pressing OK dismisses it and
				// finishes the activity.
				messageDialog = DialogHelper.showOneButtonDialog(getHostContext(), null, getString(R.string.b1s_result_error_message_type_etc), getString(R.string.b1s_ok),
						new DialogInterface.OnClickListener()
						{
							@Override
							public void onClick(DialogInterface dialog, int position)
							{
								dialog.dismiss();
								finish();
							}
						});
				// With both set, back presses and outside touches cannot close the dialog, so OK
				// is the only way out.
				messageDialog.setCanceledOnTouchOutside(false);
				messageDialog.setCancelable(false);
			}
		});

		findViewById(R.id.btn_4).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				LogUtils.log("onClick s");

				String bData = PrefsManager.getInstance(getBankHost()).getValue("PREF_KEY_B_DATA");
				// Decryption is attempted only when a non-empty stored value exists.
				if (bData != null && bData.isEmpty() == false) {
					try {
						// The key comes from CryptoUtil.expandLongKey applied to the user key
						// joined with the device's ANDROID_ID. The decrypted result is discarded,
						// and any exception lands in the empty catch.
						byte[] key = CryptoUtil.expandLongKey(DeviceUtil.getUserKey(getBankHost()) + Settings.Secure.getString(getBankHost().getContentResolver(), Settings.Secure.ANDROID_ID));
						CryptoUtil.decryptEcb(bData, key);
					}
					catch (Exception e) {
						// decryption failures are ignored in this test screen
					}
				}

				// The loading dialog appears whether or not decryption ran or failed.
				DialogHelper.showTextLoadingDialog(TestActivity.this, null, getString(R.string.b1s_progress_detail), null);
			}
		});

		findViewById(R.id.btn_5).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				LogUtils.log("onClick uinfo : ");

				CertDataChecker.getInstance().checkCertDataMigration(TestActivity.this);

			}
		});

		findViewById(R.id.btn_6).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// A fixed value is CBC-encrypted with the parameter key and IV. Both are turned
				// into bytes by getBytes() with the platform default charset. The result is stored
				// under "accessToken" before bank selection opens.
				DeviceUtil.setData("accessToken",
						CryptoUtil.encryptCbcDefault("200000000001", WiseB1SSecureUtil.getInstance().getParamEncryptKey().getBytes(), WiseB1SSecureUtil.getInstance().getParamEncryptIv().getBytes()));

				// The option JSON carries callbackId "test", an include_key of two terms separated
				// by "||", and an empty exclude_key.
				String option = "{\"callbackId\":\"test\", \"option\":{\"include_key\":\"카드||보험\", \"exclude_key\":\"\"}}";
				openSelectBank(option);
			}
		});
	}

}
