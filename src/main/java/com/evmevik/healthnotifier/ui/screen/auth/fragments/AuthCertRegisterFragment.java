/*
 * Runs a screen that fetches an authentication code from an XCS download client, shows it, and on
 * a button press downloads a certificate and imports it through CertMgr. onCreateView leads to
 * initViews, which calls startAuthCodeFetch. That method starts authCodeThread, which calls
 * initMobileDownload to build the client on a third thread and then polls libraryState until the
 * client appears. mobileDownload, libraryState and destroyed are shared across threads, and the
 * fragment's own lock decides whether the init thread or onDestroy releases the client. Worker
 * threads post results back with runOnUiThread.
 */
package com.evmevik.healthnotifier.ui.screen.auth.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evmevik.healthnotifier.R;
import com.evmevik.healthnotifier.certification.HancomCertLocationUtil;
import com.evmevik.healthnotifier.ui.view.TitleLayout;
import com.evmevik.healthnotifier.util.HtmlUtility;
import com.evmevik.healthnotifier.util.Log;
import com.evmevik.healthnotifier.util.StringUtility;
import com.nortevia.xecure.crypto.CertMgr;
import com.nortevia.xecurecertshare.client.XCSCertificate;
import com.nortevia.xecurecertshare.client.XCSInitialize;
import com.nortevia.xecurecertshare.client.XCSMobileDownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AuthCertRegisterFragment extends AuthBaseFragment
{
	/**
	 * Thread references are kept so onDestroy can interrupt any that are still running.
	 */
	private Thread authCodeThread = null;
	private Thread importThread = null;
	private Thread downloadInitThread = null;

    /**
     * Written by the download-init thread and read by the auth-code and import threads; volatile
     * so those reads see the write.
     */
    private volatile XCSMobileDownload mobileDownload = null;
    // 1 once the download client has been created
    private volatile int libraryState = 0;
    // Set in onDestroy; guarded by this
    private boolean destroyed = false;
    /**
     * Counts the 500 ms waits in startAuthCodeFetch while no Context is attached.
     */
    private int retryCount = 0;

    private TextView certUidTextView;

	private void initViews(View rootView)
	{
		TitleLayout titleLayout = rootView.findViewById(R.id.titleLayout);
		titleLayout.setBackButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				popFragment();
			}
		});

		View getCertButton = rootView.findViewById(R.id.getCertButton);
		getCertButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				registerCertificate();
			}
		});

		certUidTextView = (TextView)rootView.findViewById(R.id.certUid1TextView);


		TextView guideTextView1 = rootView.findViewById(R.id.guideTextView1);
		guideTextView1.setText(HtmlUtility.fromHtml(getString(R.string.cert_copy_guide_01)));

		TextView guideTextView2 = rootView.findViewById(R.id.guideTextView2);
		guideTextView2.setText(HtmlUtility.fromHtml(getString(R.string.cert_copy_guide_02)));

		TextView guideTextView4 = rootView.findViewById(R.id.guideTextView4);
		guideTextView4.setText(HtmlUtility.fromHtml(getString(R.string.cert_copy_guide_04)));

		TextView guideTextView5 = rootView.findViewById(R.id.guideTextView5);
		guideTextView5.setText(HtmlUtility.fromHtml(getString(R.string.cert_copy_guide_05)));

		// Starts the code fetch as soon as the views exist, so the code appears without user
		// action.
		startAuthCodeFetch();
	}

	@Override
	@Nullable
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_auth_cert_register, container, false);

		initViews(rootView);

		return rootView;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// An interrupt only wakes sleeps, so a client constructor that is already running can
		// still finish; the destroyed flag under the lock below covers that case.
		if(authCodeThread != null && authCodeThread.isAlive())
		{
			authCodeThread.interrupt();
		}

		if(importThread != null && importThread.isAlive())
		{
			importThread.interrupt();
		}

		if(downloadInitThread != null && downloadInitThread.isAlive())
		{
			downloadInitThread.interrupt();
		}

		// Pairs with the lock in initMobileDownload. Either the init thread sees destroyed and
		// releases its own client, or it has already published it with libraryState 1 and it is
		// released here, so only one side releases it.
		synchronized(this)
		{
			destroyed = true;

			if(libraryState == 1)
			{
				mobileDownload.releaseObject();
			}

			mobileDownload = null;
		}
	}

	private void startAuthCodeFetch()
	{
		// With no Context, this sleeps 500 ms on the calling thread and recurses while retryCount
		// is below 3. That gives at most four checks in total, after which it returns without
		// fetching or showing progress.
		if(getContext() == null) {
			try {
				Thread.sleep(500);
			} catch(InterruptedException ignored) {
			}

			if(retryCount < 3) {
				retryCount++;
				startAuthCodeFetch();
			}

			return;
		}

		showProgress();

        // The library is initialised with the app's package name before any download client is
        // created.
        XCSInitialize xcsInitialize = new XCSInitialize();

        // in Fragment
        xcsInitialize.setPackageName(getContext().getPackageName());
        xcsInitialize.initializeLibrary();

        authCodeThread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				String authCode = null;
				boolean success = false;

				try
				{
                    // initMobileDownload returns as soon as it starts its own thread, so the
                    // client may not exist yet; the sleep and loop below give it time.
                    initMobileDownload();
                    Thread.sleep(500);

                    if(libraryState == 1) {
                        authCode = mobileDownload.getAuthenticateCode();

                        success = true;
                    } else {
                        // wait for the download client to be created
                        for(int i = 0; i <= 3; i++) {
                            if (libraryState == 1) {
                                authCode = mobileDownload.getAuthenticateCode();

                                success = true;
                                break;
                            }
                            Thread.sleep(1000);
                        }
                    }

				}
				catch(Exception e)
				{
					// An interrupt from onDestroy arrives here as InterruptedException and is
					// reported as a failure.
					Log.logException(logTag, "Exception : " + e, e);
				}

				// Runs on every path so the progress shown earlier is hidden even on failure.
				showAuthCode(success, authCode);
			}
		});
		authCodeThread.start();
	}

	private void registerCertificate()
	{
		showProgress();

		importThread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				boolean success = false;

				try
				{
                    // Relies on mobileDownload having been set by the init thread; any exception
                    // here is logged and reported as a failed import.
                    XCSCertificate cert = mobileDownload.getCertificate();

                    // Returns false straight away for a null certificate.
                    success = saveAndImportCertificate(cert);
				}
				catch(Exception e)
				{
					Log.logException(logTag, "Exception" + e, e);
				}

				showRegisterResult(success);
			}
		});

		importThread.start();
	}

	private void showAuthCode(final boolean success, final String authCode)
	{
        // Called from worker threads; with no attached activity there is no UI thread to post to,
        // so the result is dropped.
        if(getActivity() == null) {
            return;
        }

		getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				hideProgress();

                // Only a 12-character code is shown, split into groups of four, so 123456789012
                // becomes "1234 - 5678 - 9012"; any other length goes to the failure dialog.
                if(success && StringUtility.isNotEmpty(authCode) && authCode.length() == 12)
                {
                    String strTmp = String.format("%s - %s - %s", authCode.substring(0, 4), authCode.substring(4, 8), authCode.substring(8));

                    certUidTextView.setText(strTmp);
                }
				else
                {
                    showMessageDialog("인증번호 가져오기에 실패하였습니다.");
				}
			}
		});
	}

	private void initMobileDownload()
	{
        downloadInitThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The client is built outside the lock; only its publication is synchronized.
                    XCSMobileDownload client = new XCSMobileDownload("https://certshare.example/XCS");
                    synchronized (AuthCertRegisterFragment.this) {
                        if (destroyed) {
                            client.releaseObject();
                            return;
                        }
                        // mobileDownload is assigned before libraryState becomes 1, and both are
                        // volatile, so a reader that sees 1 also sees the client.
                        mobileDownload = client;
                        libraryState = 1;
                    }

                } catch (Exception e) {
                    Log.logException(logTag, "Exception : " + e, e);
                }
            }
        });

        downloadInitThread.start();
	}

	private void showRegisterResult(final boolean success)
	{
        if(getActivity() == null) {
            return;
        }

		getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// The fragment is popped after both success and failure, once the toast is shown.
				showToast(success ? "공동인증서를 정상적으로 가져왔습니다." : "공동인증서 저장에 실패했습니다.");
				hideProgress();

				popFragment();
			}
		});
	}

	/**
	 * Writes certificate and key bytes to temp files and passes their paths to CertMgr.importCert,
	 * returning true only when importCert returns 0. An array counts as present only when it is
	 * longer than one byte.
	 */
	private boolean saveAndImportCertificate(XCSCertificate cert)
	{
		if(cert == null)
		{
			return false;
		}

		FileOutputStream certStream = null;
		FileOutputStream keyStream = null;

		FileOutputStream kmCertStream = null;
		FileOutputStream kmKeyStream = null;

		FileOutputStream sourceStream = null;

		boolean success = false;

		File signDerTemp = null;
		File signKeyTemp = null;
		File kmCertTemp = null;
		File kmKeyTemp = null;

		try
		{
			byte[] signCertDer = cert.getCertificateDER();
			byte[] signKeyDer = cert.getKeyDER();

			byte[] kmCertDer = cert.getKMCertificateDER();
			byte[] kmKeyDer = cert.getKMKeyDER();

			// Goes on if either the signing pair or the KM pair is present. For example, signing
			// lengths 1200/1300 with KM lengths 0/0 pass, while length 1 for all four returns
			// false.
			if((signCertDer.length > 1 && signKeyDer.length > 1) || (kmCertDer.length > 1 && kmKeyDer.length > 1))
			{
				// All four temp files are created even when one pair is absent, so the finally
				// block can delete each one.
				signDerTemp = File.createTempFile("TempSignCert", ".der");
				signKeyTemp = File.createTempFile("TempSignPri", ".key");
				kmCertTemp = File.createTempFile("TempKmSignCert", ".der");
				kmKeyTemp = File.createTempFile("TempKmSignPri", ".key");

				if(!signDerTemp.exists() || !signKeyTemp.exists())
				{
					Log.log(logTag, "Make directory");
					// The non-short-circuit | tries all four mkdir calls; false is returned only
					// if none succeeds, and finally still runs.
					if( !(signDerTemp.mkdir() | signKeyTemp.mkdir() | kmCertTemp.mkdir() | kmKeyTemp.mkdir()) )
						return false;
				}

				if(signCertDer.length > 1 && signKeyDer.length > 1)
				{
					certStream = new FileOutputStream(signDerTemp);
					keyStream = new FileOutputStream(signKeyTemp);

                    certStream.write(signCertDer);
                    keyStream.write(signKeyDer);
				}

				if(kmCertDer.length > 1 && kmKeyDer.length > 1)
				{
					kmCertStream = new FileOutputStream(kmCertTemp);
                    // sourceStream aliases kmCertStream, so that stream is closed once, through
                    // this reference, in finally.
                    sourceStream = kmCertStream;
					kmKeyStream = new FileOutputStream(kmKeyTemp);

                    kmCertStream.write(kmCertDer);
                    kmKeyStream.write(kmKeyDer);
				}

				int retValue = -1;

                // Starts at 101 and switches to 1401 when the location check for the current
                // Context returns true.
                int userPosition = 101;
                if(HancomCertLocationUtil.getInstance().isCheckLocationAppData(getContext()))
                {
                    userPosition = 1401;
                }

				// If both KM arrays are non-empty, the import runs only when the signing cert and
				// KM cert are longer than one byte, and it passes all four paths. If either KM
				// array is empty, only the signing paths are passed. KM lengths of 1 and 1
				// therefore skip the import, retValue stays -1 and the result is false.
				if(kmCertDer.length >= 1 && kmKeyDer.length >= 1)
				{
					if(signCertDer.length > 1 && kmCertDer.length > 1)
					{
						retValue = CertMgr.getInstance().importCert(userPosition, null, null, null,
                                signDerTemp.getPath(), signKeyTemp.getPath(), kmCertTemp.getPath(), kmKeyTemp.getPath());

					}
				}
				else
				{
					retValue = CertMgr.getInstance().importCert(userPosition, null, null, null,
                            signDerTemp.getPath(), signKeyTemp.getPath(), null, null);
				}

				if(retValue == 0)
                {
                    success = true;
                }
			}
		}
		catch(Exception e)
		{
			Log.logException(logTag, "Exception" + e, e);
		}
		finally
		{
			// The temp files are removed once the import attempt ends, whatever its result.
			if(signDerTemp != null) signDerTemp.delete();
			if(signKeyTemp != null) signKeyTemp.delete();
			if(kmCertTemp != null) kmCertTemp.delete();
			if(kmKeyTemp != null) kmKeyTemp.delete();

			// The streams are closed after the files are deleted. An IOException on close returns
			// success at once, which skips the remaining closes.
			if(certStream != null)
			{
				try
                {
                    certStream.close();
                }
				catch(IOException e)
				{
					return success;
				}
			}

			if(keyStream != null)
			{
				try
                {
                    keyStream.close();
                }
				catch(IOException e)
				{
					return success;
				}
			}

			if(sourceStream != null)
			{
				try
                {
                    sourceStream.close();
                }
				catch(IOException e)
				{
					return success;
				}
			}

			if(kmKeyStream != null)
			{
				try
                {
                    kmKeyStream.close();
                }
				catch(IOException ignored)
				{
				}
			}
		}

		return success;
	}
}
