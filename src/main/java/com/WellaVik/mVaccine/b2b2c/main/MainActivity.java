/*
 * Main screen that wires buttons to a cache reset with restart, a full scan, a background scan and
 * a version dialog. onCreate registers two broadcast receivers and onDestroy unregisters the same
 * instances, so the two methods must stay paired. Both scans start with requestCodeScan, and
 * onActivityResult closes this screen only on result 1200 or 1210. Layouts and views are found by
 * resource name at runtime through getResourceId.
 */
package com.WellaVik.mVaccine.b2b2c.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import com.WellaVik.mVaccine.b2b2c.BuildInfo;
import com.WellaVik.mVaccine.b2b2c.activity.BackgroundScanActivity;
import com.WellaVik.mVaccine.b2b2c.activity.ScanActivity;
import com.WellaVik.mVaccine.b2b2c.receiver.ScanReceiver;
import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.WellaVik.mVaccine.b2b2c.util.RootingCheckThread;
import com.solrelia.smartmedic.VLog;
import com.solrelia.smartmedic.core.Constants;

import java.io.File;

public final class MainActivity extends Activity{
	/**
	 * Cancelling a notification only removes one posted under the same id, so these values must
	 * match the ids used when posting.
	 */
	private static final int notificationIdSmall = 12345;
	private static final int notificationIdLarge = 123456;

	/**
	 * Kept as fields so onDestroy can unregister exactly the instances onCreate registered.
	 */
	BroadcastReceiver codeReceiver;
	BroadcastReceiver scanReceiver;

	/**
	 * Shared by both scan launches, so onActivityResult cannot tell a full scan result from a
	 * background one.
	 */
	public static final int requestCodeScan = 777;

	/**
	 * getIdentifier returns 0 when no resource with that name and type exists in this package, and
	 * callers pass the result on unchecked.
	 */
	public int getResourceId(String type, String resId) {
		return getResources().getIdentifier(resId, type, getPackageName());
	}

	/**
	 * Puts the local pattern version and the engine date into one message, with a single button
	 * that only closes the dialog.
	 */
	public void getVersion() {
		String localVersion = CommonUtil.getLocalPatternVersion(this);
		String localDate = CommonUtil.getDualEngineDate(this);
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setPositiveButton(RootingCheckThread.decode(""), new DismissDialogListener(this));
		alertDialog.setMessage(BuildInfo.decode("") 
				+ localVersion + RootingCheckThread.decode("") + localDate);
		alertDialog.show();
	}

	/**
	 * Each extra is a boolean option for ScanActivity; since extras are keyed, a later put with an
	 * equal key overwrites an earlier value.
	 */
	public void scan_full() {
		Intent intent = new Intent(this, ScanActivity.class);
		intent.putExtra(RootingCheckThread.decode(""), true);
		intent.putExtra(BuildInfo.decode(""), true);
		intent.putExtra(RootingCheckThread.decode(""), true);
		intent.putExtra(BuildInfo.decode(""), true);
		intent.putExtra(RootingCheckThread.decode(""), false);
		intent.putExtra(BuildInfo.decode(""), true);
		intent.putExtra(RootingCheckThread.decode(""), true);
		intent.putExtra(BuildInfo.decode(""), true);
		intent.putExtra(RootingCheckThread.decode(""), true);
		intent.putExtra(BuildInfo.decode(""), true);
		intent.putExtra(RootingCheckThread.decode(""), true);
	    intent.putExtra(BuildInfo.decode(""), false);
        intent.putExtra(RootingCheckThread.decode(""), true);
        intent.putExtra(BuildInfo.decode(""), false);
	    
	    // The result returns to onActivityResult under requestCodeScan.
	    startActivityForResult(intent, requestCodeScan);
	}

	/**
	 * Same pattern as scan_full, but it targets BackgroundScanActivity with a longer set of
	 * boolean options.
	 */
	public void scan_mini() {
		Intent miniIntent = new Intent(this, BackgroundScanActivity.class);
	    miniIntent.putExtra(RootingCheckThread.decode(""), true);
        miniIntent.putExtra(BuildInfo.decode(""), true);
	    miniIntent.putExtra(RootingCheckThread.decode(""), false);
	    miniIntent.putExtra(BuildInfo.decode(""), false);
	    miniIntent.putExtra(RootingCheckThread.decode(""), true);
	    miniIntent.putExtra(BuildInfo.decode(""), false);
	    miniIntent.putExtra(RootingCheckThread.decode(""), false);
	    miniIntent.putExtra(BuildInfo.decode(""), true);
	    miniIntent.putExtra(RootingCheckThread.decode(""), true);
	    miniIntent.putExtra(BuildInfo.decode(""), true);
	    miniIntent.putExtra(RootingCheckThread.decode(""), true);
	    miniIntent.putExtra(BuildInfo.decode(""), true);
	    miniIntent.putExtra(RootingCheckThread.decode(""), true);
	    miniIntent.putExtra(BuildInfo.decode(""), true);
        miniIntent.putExtra(RootingCheckThread.decode(""), false);
	    miniIntent.putExtra(BuildInfo.decode(""), true);
	    miniIntent.putExtra(RootingCheckThread.decode(""), false);
	    miniIntent.putExtra(BuildInfo.decode(""), true);
	    miniIntent.putExtra(RootingCheckThread.decode(""), false);
	    miniIntent.putExtra(BuildInfo.decode(""), true);
	    miniIntent.putExtra(RootingCheckThread.decode(""), true);
	    miniIntent.putExtra(BuildInfo.decode(""), false);
	    miniIntent.putExtra(RootingCheckThread.decode(""), false);
	    miniIntent.putExtra(BuildInfo.decode(""), true);
	    miniIntent.putExtra(RootingCheckThread.decode(""), true);
	    miniIntent.putExtra(BuildInfo.decode(""), true);
	    miniIntent.putExtra(RootingCheckThread.decode(""), false);
	    miniIntent.putExtra(BuildInfo.decode(""), false);
	 	startActivityForResult(miniIntent, requestCodeScan);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResourceId(BuildInfo.decode(""), RootingCheckThread.decode("")));

		// Global.debug is the flag onActivityResult checks for result 1230.
		Constants.debug = true;
		Global.debug = true;

		final IntentFilter filter = new IntentFilter();
		filter.addAction(BuildInfo.decode(""));
		filter.addAction(RootingCheckThread.decode(""));
		filter.addAction(BuildInfo.decode(""));
		filter.addAction(RootingCheckThread.decode(""));
		// With a data scheme on the filter, only intents whose data URI uses that scheme match
		// these actions.
		filter.addDataScheme(BuildInfo.decode(""));
		scanReceiver = new ScanReceiver();
		registerReceiver(scanReceiver, filter);

		final IntentFilter codeFilter = new IntentFilter();
		// The action is this package name plus a fixed suffix, so the code receiver only hears
		// broadcasts aimed at this app.
		codeFilter.addAction(getPackageName() + RootingCheckThread.decode(""));
		codeReceiver = new CodeReceiver();
		registerReceiver(codeReceiver, codeFilter);

		((Button) findViewById(getResourceId(BuildInfo.decode(""), RootingCheckThread.decode(""))))
				.setOnClickListener(new CacheResetClickListener(this));
		((Button) findViewById(getResourceId(BuildInfo.decode(""), RootingCheckThread.decode(""))))
				.setOnClickListener(new ScanFullClickListener(this));
		((Button) findViewById(getResourceId(BuildInfo.decode(""), RootingCheckThread.decode(""))))
				.setOnClickListener(new ScanMiniClickListener(this));
		((Button) findViewById(getResourceId(BuildInfo.decode(""), RootingCheckThread.decode(""))))
				.setOnClickListener(new VersionClickListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		final NotificationManager mNotificationManager = (NotificationManager) getSystemService(RootingCheckThread.decode(""));
		mNotificationManager.cancel(notificationIdSmall);
		mNotificationManager.cancel(notificationIdLarge);

		Toast.makeText(this, BuildInfo.decode(""), Toast.LENGTH_SHORT).show();
		unregisterReceiver(scanReceiver);
		unregisterReceiver(codeReceiver);
		finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result code is logged, including ones from other request codes.
		VLog.log(null, RootingCheckThread.decode("") + resultCode);
		if (requestCode == requestCodeScan) {
			switch (resultCode) {
			// 1200 and 1210 close this screen; every other code, including 1000, 1010 and 1100,
			// leaves it open.
			case 1200:
			case 1210:
				finish();
				break;
			case 1000:
				break;
			case 1010:
				break;
			case 1100:
				break;
			case 1230:
				// debug builds only decode the strings; nothing is shown
				if (Global.debug) {
					BuildInfo.decode("");
					RootingCheckThread.decode("");
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Works depth first because File.delete fails on a non-empty directory: for a/b/c.txt it
	 * deletes c.txt, then b, then a. It stops at the first failure and returns false, leaving the
	 * rest in place.
	 */
	private boolean deleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
			String[] children = fileOrDirectory.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteRecursive(new File(fileOrDirectory, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		boolean result = fileOrDirectory.delete();
		return result;
	}

	/**
	 * The parent of the cache directory is the app's data directory; every entry in it except one
	 * name is deleted. Return values are ignored, so a failed entry does not stop the loop.
	 */
	final void clearCache() {
		File cacheDir = this.getCacheDir();
		File cache = new File(cacheDir.getParent());
		if (cache.exists()) {
			String[] filenames = cache.list();
			for (String filename : filenames) {
				if (!filename.equals(BuildInfo.decode(""))) {
					deleteRecursive(new File(cache, filename));
				}
			}
		}
	}

	/**
	 * makeRestartActivityTask clears the task and starts the launcher activity as its root.
	 * startActivity must run before System.exit, which ends the process so nothing loaded from the
	 * deleted data stays in memory.
	 */
	final void restartApp() {
		final PackageManager packageManager = getPackageManager();
		final Intent intent = packageManager.getLaunchIntentForPackage(getPackageName());
		final ComponentName componentName = intent.getComponent();
		final Intent mainIntent = Intent.makeRestartActivityTask(componentName);
		startActivity(mainIntent);
		System.exit(0);
	}
}
